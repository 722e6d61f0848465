package com.evronia.administrator.absclient.widget.alert.car;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evronia.administrator.absclient.R;

/**
 * 修改数量: lets the user type or step a cart quantity between 1 and max. Confirming hands the
 * value to the listener; the cart applies it.
 */
public class EditDailg extends Dialog {

    private int qty = 1;
    private int max = 1;
    private EditText edit_qty = null;
    private OnEditDailgListener listener = null;

    /**
     * qty is the quantity shown first; max is the highest one accepted.
     */
    public EditDailg(Context context, int qty, int max) {
        super(context, R.style.AlertDialogStyle);
        this.qty = qty;
        this.max = max;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_edit_dailg, null, false);
        setContentView(view);
        edit_qty = (EditText) view.findViewById(R.id.edit_qty);
        // At most 4 digits always fit, so the centred number needs no sideways scrolling.
        edit_qty.setHorizontallyScrolling(false);
        edit_qty.setText("" + qty);
        edit_qty.setSelection(edit_qty.getText().length());

        view.findViewById(R.id.btn_decrease).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int value = readQty();
                if (value > 1) {
                    edit_qty.setText("" + (value - 1));
                }
            }
        });
        view.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int value = readQty();
                if (value < max) {
                    edit_qty.setText("" + (value + 1));
                } else {
                    Toast.makeText(getContext(), "最多只能购买" + max + "件", Toast.LENGTH_SHORT).show();
                }
            }
        });
        view.findViewById(R.id.btn_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.btn_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int value = readQty();
                if (value < 1) {
                    Toast.makeText(getContext(), "请输入购买数量", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A typed number above the limit is lowered to it, e.g. 150 with max 99 gives 99.
                if (value > max) {
                    value = max;
                }
                dismiss();
                if (listener != null) {
                    listener.onSubmit(value);
                }
            }
        });
    }

    /**
     * The typed number, or 0 when the field is empty or not a number.
     */
    private int readQty() {
        try {
            return Integer.parseInt(edit_qty.getText().toString().trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public void setOnEditDailgListener(OnEditDailgListener listener) {
        this.listener = listener;
    }

    public interface OnEditDailgListener {
        void onSubmit(int value);
    }
}
