package com.example.appnovelero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import com.example.appnovelero.R;

/** View binding of res/layout/activity_payment.xml. */
public final class ActivityPaymentBinding {

    private final FrameLayout rootView;
    public final Button btnPagar;

    private ActivityPaymentBinding(FrameLayout root, Button btnPagar) {
        this.rootView = root;
        this.btnPagar = btnPagar;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityPaymentBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_payment, null, false);
        return new ActivityPaymentBinding((FrameLayout) root, root.findViewById(R.id.btnPagar));
    }
}
