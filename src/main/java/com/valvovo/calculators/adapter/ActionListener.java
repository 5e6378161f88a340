/*
 * Empty marker type; AccountAdapter casts its instances to CalculatorCallback.
 */
package com.valvovo.calculators.adapter;

public interface ActionListener {
}
