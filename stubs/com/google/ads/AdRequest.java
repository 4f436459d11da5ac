// Stand-in for the AdMob ad network, which is not rebuilt here: a request for an ad.
package com.google.ads;

public class AdRequest {

	// why an ad failed; the stand-in never fails
	public enum ErrorCode {
	}
}
