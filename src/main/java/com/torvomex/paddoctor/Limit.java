/*
 * Immutable range of allowed item values. The private constructor forces use of create, which
 * rejects low above up but accepts equal bounds.
 */
package com.torvomex.paddoctor;

public class Limit {
	private double low;
	private double up;

	private Limit(double low, double up) {
		this.low = low;
		this.up = up;
	}

	public double getLow() {
		return low;
	}

	public double getUp() {
		return up;
	}

	public static Limit create(double low, double up) {
		if (low > up) {
			throw new IllegalArgumentException("The first param must be less than the second!!!");
		}

		return new Limit(low, up);
	}

}
