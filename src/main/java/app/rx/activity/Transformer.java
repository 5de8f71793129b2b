/*
 * Single-method contract mapping one INPUT value to one OUTPUT value.
 */
package app.rx.activity;

/**
 * 说明：转换器
 */
public interface Transformer<INPUT, OUTPUT> {
    OUTPUT transform(INPUT input);
}
