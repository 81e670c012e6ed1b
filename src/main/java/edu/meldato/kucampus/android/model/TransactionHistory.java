/*
 * Deprecated totals plus a flat list of transaction details, regrouped on demand by term id into a
 * Hashtable of date-sorted arrays.
 */
package edu.meldato.kucampus.android.model;

import java.util.Arrays;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Vector;

@Deprecated
public class TransactionHistory extends AutogenousObject {
	public String totalBalance, totalCharges, totalPayments;
	public TransactionDetail[] transactionDetails;

	/**
	 * Collects distinct termIds in first-seen order; Vector.contains makes this quadratic in the
	 * number of details.
	 */
	private String[] allTerms() {
		Vector<String> terms = new Vector<String>();
		for (TransactionDetail detail : transactionDetails)
			if (!terms.contains(detail.termId))
				terms.add(detail.termId);
		return terms.toArray(new String[0]);
	}

	public Dictionary<String, TransactionDetail[]> detailsByTerm() {
		Hashtable<String, TransactionDetail[]> result = new Hashtable<String, TransactionDetail[]>();
		for (String term : allTerms())
			result.put(term, detailsForTerm(term));
		return result;
	}

	/**
	 * Scans all details once per term, then sorts only the copy by transactionDate; the stored
	 * transactionDetails array keeps its order.
	 */
	private TransactionDetail[] detailsForTerm(String term) {
		Vector<TransactionDetail> details = new Vector<TransactionDetail>();
		for (TransactionDetail detail : transactionDetails)
			if (detail.termId.equals(term))
				details.add(detail);
		TransactionDetail[] result = details.toArray(new TransactionDetail[0]);
		Arrays.sort(result);
		return result;
	}
}
