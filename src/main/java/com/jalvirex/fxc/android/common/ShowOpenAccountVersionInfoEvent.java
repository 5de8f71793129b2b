package com.jalvirex.fxc.android.common;

public class ShowOpenAccountVersionInfoEvent {
    public String value;
}
