/*
 * Builds a comma-separated string from values appended in order, and reads one back field by field
 * with a cursor, so reads must follow the same order and types as the writes. startWriting must
 * come before writeValue, and readFrom or setValues resets the cursor before reading.
 */
package com.zensarel.game.fw.quest;

/**
 * The class writes the information of a quest into a delimited string and reads it back.
 * 
 */
@SuppressWarnings("nls")
public class QuestRecord {

  private static final String SEPARATOR = ",";

  private Object[] values;
  private String delimiter;

  private StringBuilder buffer;
  private int position;

  private void setupWriter(String delim) {
    if (buffer == null) {
      buffer = new StringBuilder();
    } else {
      buffer.setLength(0);
    }

    this.delimiter = delim;
  }

  private void parseValues(String data, String separator) {
    position = 0;
    values = data.split(separator);
  }

  public void startWriting() {
    setupWriter(SEPARATOR);
  }

  public void setValues(Object... aValues) {
    values = aValues;
    position = 0;
  }

  public void readFrom(String data) {
    parseValues(data, SEPARATOR);
  }

  public String finishWriting() {
    // Drops the delimiter that each writeValue leaves at the end: writing false then 3 builds
    // "false,3," and returns "false,3". At least one value must be written, or deleteCharAt gets
    // index -1.
    return buffer.deleteCharAt(buffer.length() - 1) //
        .toString();
  }

  public boolean readBoolean() {
    boolean val = Boolean.parseBoolean(String.valueOf(values[position]));
    position++;
    return val;
  }

  public float readFloat() {
    float val = Float.parseFloat(String.valueOf(values[position]));
    position++;
    return val;
  }

  public int readInt() {
    int val = Integer.parseInt(String.valueOf(values[position]));
    position++;
    return val;
  }

  public String readString() {
    String val = String.valueOf(values[position]);
    position++;
    return val;
  }

  public void writeValue(Object value) {
    buffer.append(value);
    buffer.append(delimiter);
  }
}
