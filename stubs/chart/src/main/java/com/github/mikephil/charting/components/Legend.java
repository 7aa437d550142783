// Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served by no registry here): only the members the app calls, drawing plainly.
package com.github.mikephil.charting.components;

/** The chart's legend: one colour mark and label per labelled data set. */
public class Legend extends ComponentBase {
}
