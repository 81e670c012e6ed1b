/*
 * Holds a set of payment schedules in one object.
 */
package edu.meldato.kucampus.android.model;

public class PaymentSchedules extends AutogenousObject {
	public PaymentSchedule[] paymentSchedules;
}
