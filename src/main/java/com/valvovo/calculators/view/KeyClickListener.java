/*
 * Single-method callback: implementers receive the pressed key's label as a string.
 */
package com.valvovo.calculators.view;

/**
 * Receives the label of the key that SimpleLayout reports.
 */
public interface KeyClickListener {
    void onKeyClick(String key);
}
