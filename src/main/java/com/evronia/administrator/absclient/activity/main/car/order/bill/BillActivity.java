/*
 * Collects the invoice details for a car order. The screen is opened with a BillModel under the
 * extra key data, and restores from it the switch, the chosen title kind and that kind's text
 * fields. On save it returns a new BillModel under the same key with RESULT_OK. The three title
 * views act as one single choice through their selected state, which both validation and the
 * result read. The invoicing method starts as paper (billWay 1). It is then replaced by whatever
 * loadData gets from the server, through updateView, which also sets the content row.
 */
package com.evronia.administrator.absclient.activity.main.car.order.bill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.commom.webview.WebViewActivity;
import com.evronia.administrator.absclient.activity.commom.webview.WebViewData;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.utils.TextUtil;
import com.evronia.administrator.absclient.widget.bill.BillRowView;
import com.evronia.administrator.absclient.widget.coupons.CouponsRuleDialog;
import com.android.volley.toolbox.HitRequest;
import com.hit.lsn.switchbutton.SwitchButton;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillActivity extends AbsActivity {
    private TextView toolbar_submit = null;
    private SwitchButton bill_switch = null;
    private View bill_container = null;
    private BillRowView bill_type = null;
    private BillRowView wayBillRowView = null;
    private BillRowView contentBillRowView = null;

    private View bill_title_person = null;
    private View bill_title_company = null;
    private View bill_title_shiye = null;

    private EditText person_name = null;
    private EditText company_name = null;
    private EditText company_code = null;
    private EditText shiye_name = null;

    private View btn_save = null;

    /**
     * HTML for the invoice notes dialog; while it stays null, the toolbar button opens a web view
     * page instead of the dialog.
     */
    private String edm_html = null;
    /**
     * Built on the first showRuleDlg call and reused after that, so it keeps the edm_html it was
     * created with.
     */
    private CouponsRuleDialog couponsRuleDialog = null;

    private View company_layout = null;
    private View person_layout = null;
    private View shiye_layout = null;

    /**
     * Invoicing method code copied into the result on save; it starts at 1 to match the paper
     * label set in initView and is overwritten by updateView.
     */
    private int billWay = 1;


    @Override
    public int loadLayoutId() {
        return R.layout.car_order_detail_bill;
    }

    @Override
    public void initView() {
        setToolbarTitle("发票信息");
        company_layout = findViewById(R.id.company_layout);
        person_layout = findViewById(R.id.person_layout);
        shiye_layout = findViewById(R.id.shiye_layout);
        toolbar_submit = (TextView) findViewById(R.id.toolbar_submit);
        toolbar_submit.setText("发票须知");
        toolbar_submit.setVisibility(View.VISIBLE);
        toolbar_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edm_html == null) {
                    loadRuleData();
                } else {
                    showRuleDlg();
                }

            }
        });

        bill_switch = (SwitchButton) findViewById(R.id.bill_switch);
        bill_switch.setChecked(false);
        // The switch alone decides whether an invoice is wanted: checked shows the title and field
        // area, unchecked hides it, and save reads isChecked again rather than the visibility.
        bill_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    bill_container.setVisibility(View.VISIBLE);
                } else {
                    bill_container.setVisibility(View.GONE);
                }
            }
        });
        bill_container = findViewById(R.id.bill_container);
        bill_container.setVisibility(View.GONE);

        bill_type = (BillRowView) findViewById(R.id.bill_type);
        wayBillRowView = (BillRowView) findViewById(R.id.bill_way);
        contentBillRowView = (BillRowView) findViewById(R.id.bill_content);
        bill_type.setBillData("发票类型", "普通发票");
        wayBillRowView.setBillData("开票方式", "纸质发票");
        contentBillRowView.setBillData("发票内容", "商品明细");


        bill_title_person = findViewById(R.id.bill_title_person);
        // Person is the default title; this must match the layouts made visible further down, or
        // save would check a field the user cannot see.
        bill_title_person.setSelected(true);
        bill_title_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each title click clears the other two selections and shows only its own layout,
                // so exactly one title stays selected for save to branch on.
                bill_title_person.setSelected(true);
                bill_title_company.setSelected(false);
                bill_title_shiye.setSelected(false);

                company_layout.setVisibility(View.GONE);
                person_layout.setVisibility(View.VISIBLE);
                shiye_layout.setVisibility(View.GONE);
            }
        });
        bill_title_company = findViewById(R.id.bill_title_company);
        bill_title_company.setSelected(false);
        bill_title_company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bill_title_person.setSelected(false);
                bill_title_company.setSelected(true);
                bill_title_shiye.setSelected(false);
                company_layout.setVisibility(View.VISIBLE);
                person_layout.setVisibility(View.GONE);
                shiye_layout.setVisibility(View.GONE);
            }
        });
        bill_title_shiye = findViewById(R.id.bill_title_shiye);
        bill_title_shiye.setSelected(false);
        bill_title_shiye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bill_title_person.setSelected(false);
                bill_title_company.setSelected(false);
                bill_title_shiye.setSelected(true);
                company_layout.setVisibility(View.GONE);
                person_layout.setVisibility(View.GONE);
                shiye_layout.setVisibility(View.VISIBLE);
            }
        });
        company_name = (EditText) findViewById(R.id.company_name);
        person_name = (EditText) findViewById(R.id.person_name);
        company_code = (EditText) findViewById(R.id.company_code);
        shiye_name = (EditText) findViewById(R.id.shiye_name);
        person_layout.setVisibility(View.VISIBLE);
        company_layout.setVisibility(View.GONE);
        shiye_layout.setVisibility(View.GONE);

        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String company = company_name.getText().toString().trim();
                String companycode = company_code.getText().toString().trim();
                String person = person_name.getText().toString().trim();
                String shiye = shiye_name.getText().toString().trim();
                // Validation follows the selected title only when the switch is on. No title
                // fields are needed when no invoice is requested.
                if (!bill_switch.isChecked()) {
                    // No invoice requested; nothing to validate.
                } else if (bill_title_company.isSelected()) {
                    // Inputs were trimmed above, so an entry of only spaces counts as missing; the
                    // toast and return keep the screen open with no result set.
                    if (company == null || company.trim().equals("")) {
                        showToast("请输入公司名称");
                        return;
                    }
                    if (companycode == null || companycode.trim().equals("")) {
                        showToast("请输入纳税人识别号或统一社会信用代码");
                        return;
                    }

                } else if (bill_title_shiye.isSelected()) {
                    if (shiye == null || TextUtil.isEmpty(shiye)) {
                        showToast("请输入事业单位名称");
                        return;
                    }
                } else {
                    // Reached when neither company nor shiye is selected, which with the click
                    // handlers means the person title.
                    if (person == null || person.trim().equals("")) {
                        showToast("请输入个人姓名或名称");
                        return;
                    }
                }

                Intent intent = new Intent();
                BillModel billModel = new BillModel();
                // Type codes are 1 person, 2 company, 3 shiye and -1 no invoice; only the fields
                // of the chosen type are filled, and the others stay null in the new model. For
                // example, switch on with company selected and inputs "ABC" and "123" gives
                // billType 2, company "ABC", company_code "123", and billWay as last set by
                // updateView.
                if (bill_switch.isChecked()) {
                    if (bill_title_person.isSelected()) {
                        billModel.setBillType(1);
                        billModel.setPserson(person);
                    } else if (bill_title_company.isSelected()) {
                        billModel.setBillType(2);
                        billModel.setCompany(company);
                        billModel.setCompany_code(companycode);
                    } else {
                        billModel.setBillType(3);
                        billModel.setShiye(shiye);
                    }

                } else {
                    billModel.setBillType(-1);
                }
                billModel.setBillWay(billWay);
                // The result uses the same extra key as the incoming model, so the caller can read
                // it back and pass it in again next time to restore this screen.
                intent.putExtra("data", billModel);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        //这是传进来的值，赋值到上面的控件
        BillModel billModel = (BillModel) getIntent().getExtras().getSerializable("data");

        // The launching screen must put a BillModel under the key data. Each branch first sets the
        // switch to the opposite state and then clicks it, so the click flips it to the wanted
        // state (off for -1, on for 1 to 3) and runs the listener that hides or shows
        // bill_container. The title clicks then select and show the matching layout before the
        // saved text is put back. Any other type code leaves the defaults set above.
        if (billModel.getBillType() == -1) {
            bill_switch.setChecked(true);
            bill_switch.performClick();
            bill_title_person.setSelected(true);
            bill_title_company.setSelected(false);
        } else {
            if (billModel.getBillType() == 1) {
                bill_switch.setChecked(false);
                bill_switch.performClick();
                bill_title_person.performClick();
                person_name.setText(billModel.getPserson());
            } else if (billModel.getBillType() == 2) {
                bill_switch.setChecked(false);
                bill_switch.performClick();
                bill_title_company.performClick();
                company_name.setText(billModel.getCompany());
                company_name.setText(billModel.getCompany());
                company_code.setText(billModel.getCompany_code());
            } else if (billModel.getBillType() == 3) {
                bill_switch.setChecked(false);
                bill_switch.performClick();
                bill_title_shiye.performClick();
                shiye_name.setText(billModel.getShiye());
            }

        }


        //改变布局

        updateView(billWay, "纸质发票", null);

        // Fetches the real invoicing method; when it arrives, it replaces the paper default set
        // just above.
        loadData();


    }


    //  公告内容
    private void loadRuleData() {
        // Opens the invoice notes as a web view page, passing the page title with the data.
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", new WebViewData(2, "发票须知"));
        lancherActivity(WebViewActivity.class, bundle);
    }

    //展示规则
    private void showRuleDlg() {
        if (couponsRuleDialog == null) {
            couponsRuleDialog = new CouponsRuleDialog(this, edm_html, "发票须知");
        }
        couponsRuleDialog.show();
    }


    /**
     * @param billWay 开票方式
     * @param type    开票方式描述
     * @param contnt  开票内容
     */
    private void updateView(int billWay, String type, String contnt) {
        // Stores the method code for the next save and shows its description; a content text that
        // TextUtil.isEmpty treats as empty falls back to 商品明细, the same text initView sets.
        this.billWay = billWay;
        wayBillRowView.setBillData("开票方式", type);


        if (TextUtil.isEmpty(contnt)) {
            contentBillRowView.setBillData("发票内容", "商品明细");
        } else {
            contentBillRowView.setBillData("发票内容", contnt);
        }

    }


    private void loadData() {
        // No request parameters are sent; the map stays empty.
        HashMap<String, String> map = new HashMap<>();
        HitRequest hitRequest = new HitRequest(this, MainUrl.GET_INVOICE_WAY, map, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // The loading dialog is hidden before the result is checked, so it closes on both
                // success and failure responses.
                hideLoadingDialog();
                // On success only the first entry of the data array is used: ivmid becomes billWay
                // (2 when absent), desc becomes the way label, and the top-level InvoiceContent
                // fills the content row. For instance data [{"ivmid":1,"desc":"纸质发票"}] keeps paper
                // as method 1. Any exception, such as from a missing or empty data array, is
                // caught and ignored, leaving the values shown before.
                if (response.optBoolean("success")) {
                    try {
                        JSONArray jsonArray = response.optJSONArray("data");
                        JSONObject jsonObject = jsonArray.optJSONObject(0);
                        updateView(jsonObject.optInt("ivmid", 2), jsonObject.optString("desc"), response.optString("InvoiceContent"));
                    } catch (Exception e) {

                    }
                } else {
                    // A failed response shows the server's msg and keeps the current method and
                    // content.
                    showToast(response.optString("msg"));
                }
            }
        }, getErrorListener());
        executeRequest(hitRequest, false);
    }


}
