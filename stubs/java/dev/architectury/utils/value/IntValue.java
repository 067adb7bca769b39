// Stand-in for Architectury's IntValue.
package dev.architectury.utils.value;

public interface IntValue {
    int getAsInt();

    void accept(int value);
}
