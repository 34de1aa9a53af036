/*
 * Shows a fixed tip layout in a dialog whose only wired control is a close button that dismisses
 * it. The picture-sharing dialog opens it from its tip label, and once after a PDF preview on
 * MIUI.
 */
package com.minovel.scantreasure.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.minovel.scantreasure.R;

public class SharePDFTipdialog extends Dialog
{

    private ImageButton close;

    public SharePDFTipdialog(Context context) {
        super(context);
    }

    public SharePDFTipdialog(Context context, int themeResId) {
        super(context, themeResId);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_pdf_tip);

        // The button is looked up after setContentView, because findViewById searches the layout
        // inflated there.
        close = (ImageButton)findViewById(R.id.ib_cdd_close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    protected void onStop()
    {
        super.onStop();

    }

}
