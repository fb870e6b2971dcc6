package com.belnonia;

/**
 * Empty marker class for data binding code generation.
 */
@SuppressWarnings("unused")
public class DataBindingTriggerClass {
}
