package com.belnozo.device.configuration;

/**
 * Reads and writes the scanner's properties by their IDs. Each method returns 0 on success or
 * an error code.
 */
public interface PropertyEditor {
    /**
     * Fill value_buffer with the int value of each property of id_buffer
     */
    int getPropertyInts(int[] id_buffer, int[] value_buffer);

    /**
     * Fill value_buffer with the String value of each property of id_buffer
     */
    int getPropertyStrings(int[] id_buffer, String[] value_buffer);

    /**
     * Set each property of id_buffer to the int value at the same index; commitProperties saves them
     */
    int setPropertyInts(int[] id_buffer, int[] value_buffer);

    /**
     * Set each property of id_buffer to the String value at the same index; commitProperties saves them
     */
    int setPropertyStrings(int[] id_buffer, String[] value_buffer);

    /**
     * Save the values set since the last commit
     */
    int commitProperties();

    /**
     * Fill each row of property_ranges with the minimum and maximum of the property of id_buffer
     */
    int getPropertyRanges(int[] id_buffer, int[][] property_ranges);

    /**
     * Fill availability_buffer with whether each property of id_buffer is supported
     */
    int getPropertyAvailability(int[] id_buffer, boolean[] availability_buffer);
}
