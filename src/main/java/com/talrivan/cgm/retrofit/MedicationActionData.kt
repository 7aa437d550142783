/*
 * An ActionData holding a medication period (default 1) and medicines (default empty list).
 */
package com.talrivan.cgm.retrofit

data class MedicationActionData(var period: Int = 1,
                                var items: List<Medicine> = ArrayList()
                          ) : ActionData()
