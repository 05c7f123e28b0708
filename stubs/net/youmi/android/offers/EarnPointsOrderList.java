// A plain stand-in for the Youmi offers ad SDK, written for this project.
package net.youmi.android.offers;

import java.util.ArrayList;

/**
 * The orders of one points award; here just a list of order strings.
 */
public class EarnPointsOrderList extends ArrayList<String> {
}
