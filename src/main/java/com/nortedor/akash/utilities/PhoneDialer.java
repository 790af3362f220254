/*
 * Places a call directly with ACTION_CALL, which needs the CALL_PHONE permission.
 */
package com.nortedor.akash.utilities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PhoneDialer {

    public void dialNumber(String number, Context context) {
        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
    }
}
