/*
 * Asks a remote endpoint whether a purchase is valid and maps its JSON reply onto a VerifyResult.
 * verify URL-encodes the package name, SKU and purchase token into a form body and posts it
 * through HttpPoster. The response callback calls VerifyCallback with the result, the verified SKU
 * (empty unless OK) and the original PurchaseInfo.
 */
package com.zensarel.game.billing;

import java.net.URLEncoder;

import org.json.JSONObject;

import app.billing.model.PurchaseInfo;

public class PurchaseVerifier {
	public static enum VerifyResult {
		OK,
		WrongRequest,
		ServerError,
		ResultError,
		InvalidValue, 
		PackageNotFound 
	}

	public static interface VerifyCallback {
		void onVerified(VerifyResult result, String item, PurchaseInfo purchaseInfo);
	}
	
	private static final String VERIFY_URL = "https://verify.example/api/iab/gps/googleplaydeveloperv325oct2019/get_verify_v3.php";

	public static void verify(final String packageName,
			final PurchaseInfo info, final VerifyCallback callback) {
		
		try {
			String data = URLEncoder.encode("package", "UTF-8") + "="
					+ URLEncoder.encode(packageName, "UTF-8");
			data += "&" + URLEncoder.encode("sku", "UTF-8") + "="
					+ URLEncoder.encode(info.getSku(), "UTF-8");
			data += "&" + URLEncoder.encode("token", "UTF-8") + "="
					+ URLEncoder.encode(info.getPurchaseToken(), "UTF-8");
			HttpPoster.postForm(VERIFY_URL, data, new HttpPoster.ResponseCallback() {
				private VerifyCallback target;
				{
					target = callback;
				}

				@Override
				public void onResponse(String result) {
					try {
						// A parse failure lands in the catch below and is reported as ResultError.
						JSONObject obj = new JSONObject(result);
						if (obj.has("error")) {
							int err = obj.optInt("error");
							// Codes 1 or 2 give ResultError, 3 gives InvalidValue, 4 gives
							// PackageNotFound and 99 gives WrongRequest. Any other code gives
							// ServerError, including 0 when the value is not an integer.
							if (err == 1 || err == 2) {
								target.onVerified(VerifyResult.ResultError, "", info);
							} else if (err == 3) {
								target.onVerified(VerifyResult.InvalidValue, "", info);
							} else if (err == 99) {
								target.onVerified(VerifyResult.WrongRequest, "", info);
							} else if (err == 4) { 
								target.onVerified(VerifyResult.PackageNotFound, "", info);
							} else {
								target.onVerified(VerifyResult.ServerError, "", info);
							}

						} else {
							if (obj.has("result")) {
								// OK needs both a result object and a top-level sku, and that sku
								// string is passed to the callback.
								if (obj.optJSONObject("result") != null
										&& obj.has("sku")) {
									target.onVerified(VerifyResult.OK, obj
											.optString("sku"), info);
								} else {
									target.onVerified(VerifyResult.ResultError, "", info);
								}

							} else {
								target.onVerified(VerifyResult.ResultError, "", info);
							}
						}
					} catch (Exception e) {
						target.onVerified(VerifyResult.ResultError, "", info);
					}
				}
			});

		} catch (Exception e) {
			// When encoding fails the error is only logged, and the callback is not called.
			e.printStackTrace();
		}
	}
}
