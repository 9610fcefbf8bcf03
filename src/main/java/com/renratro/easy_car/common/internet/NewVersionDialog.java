/*
 * Builds the upgrade prompt from a VersionInfo; the dialog is returned unshown, so the caller must
 * call show().
 */
package com.renratro.easy_car.common.internet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.renratro.easy_car.common.model.VersionInfo;
import com.renratro.easy_car.service4s.R;

public class NewVersionDialog {

    /**
     * Shows the new version's name and what is new; upgrade opens the download address.
     */
    public static AlertDialog createNewVersionDialog(final Context context, final VersionInfo info) {
        // Both buttons close the dialog; cancel has no listener, so it does nothing more.
        return new AlertDialog.Builder(context)
                .setTitle(R.string.find_new_version)
                .setMessage(info.getVersionName() + "\n" + info.getNotes())
                .setPositiveButton(R.string.upgrade, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The download address goes to whichever app handles ACTION_VIEW for its
                        // uri.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getDownloadUrl())));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
