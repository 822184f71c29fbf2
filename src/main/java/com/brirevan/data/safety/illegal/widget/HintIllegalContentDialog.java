package com.brirevan.data.safety.illegal.widget;

public class HintIllegalContentDialog {
}
