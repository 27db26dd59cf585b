/*
 * Serializable pair of an int back and a String text, with plain accessors and package-private
 * fields.
 */
package com.bean;

import java.io.Serializable;

public class SettingSelect implements Serializable {
    int back;
    String text;

    public int getBack() {
        return back;
    }

    public void setBack(int back) {
        this.back = back;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
