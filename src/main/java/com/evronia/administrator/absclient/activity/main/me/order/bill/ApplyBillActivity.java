/*
 * Screen for applying for an invoice on one order. It reads the order id from the launching Intent
 * and fills the rows for invoice type, method and content. It then asks the server for the invoice
 * method and overwrites the method and content rows with the reply. The three title choices
 * (person, company, public institution) act as one radio group through their selected state, and
 * applyBill reads that state to decide which inputs to check and which inv_type to send. A
 * successful apply shows the server message, and once the user confirms it returns RESULT_OK with
 * the order id and closes.
 */
package com.evronia.administrator.absclient.activity.main.me.order.bill;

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
import com.evronia.administrator.absclient.widget.alert.AlertDialog;
import com.evronia.administrator.absclient.widget.bill.BillRowView;
import com.evronia.administrator.absclient.widget.coupons.CouponsRuleDialog;
import com.android.volley.toolbox.HitRequest;
import com.hit.lsn.switchbutton.SwitchButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApplyBillActivity extends AbsActivity {
    private TextView toolbar_submit = null; //发票须知按钮
    private String edm_html = null;//规则H5页面

    private CouponsRuleDialog couponsRuleDialog = null;//规则

    private SwitchButton bill_switch = null;//是否开票
    private View bill_container = null;//开票信息

    private BillRowView typeBillRowView = null;//发票类型
    private BillRowView wayBillRowView = null;//开票方式
    private BillRowView contentBillRowView = null;//发票内容

    private View bill_title_person = null;//个人的
    private View bill_title_company = null;//公司
    private View company_layout = null;//公司
    private View person_layout = null;//个人
    private View shiye_layout = null;//事业
    private View bill_title_shiye = null;

    private EditText person_name = null;//个人姓名
    private EditText company_name = null;//公司名字
    private EditText company_code = null;//公司码
    private EditText shiye_name = null;//事业单位名字

    private View btn_save = null;//保存按钮

    /**
     * Sent to the server as ivmid. It starts at 1 and changes only through updateView: first to 1
     * at the end of initView, then to the server's ivmid, which falls back to 2 when the reply has
     * none.
     */
    private int billWay = 1;//开票的方式
    private int purId = 0;//订单ID

    @Override
    public int loadLayoutId() {
        return R.layout.order_bill_detail;
    }

    @Override
    public void initView() {
        setToolbarTitle("发票信息");
        // The launching Intent must carry extras, because getExtras() is dereferenced directly;
        // getInt gives 0 when purId is absent.
        purId = getIntent().getExtras().getInt("purId");
        //开关
        bill_switch = (SwitchButton) findViewById(R.id.bill_switch);
        // The switch is checked before its listener is attached. The listener uses bill_container
        // and btn_save, which are only looked up further down in this method.
        bill_switch.setChecked(true);
        bill_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    bill_container.setVisibility(View.VISIBLE);
                else
                    bill_container.setVisibility(View.GONE);
                // Turning invoicing off disables save, so applyBill can run only while the switch
                // is on.
                btn_save.setEnabled(isChecked);
            }
        });
        bill_container = findViewById(R.id.bill_container);
        bill_container.setVisibility(View.VISIBLE);

        //1 发票须知
        toolbar_submit = (TextView) findViewById(R.id.toolbar_submit);
        toolbar_submit.setText("发票须知");
        toolbar_submit.setVisibility(View.VISIBLE);
        toolbar_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While edm_html is null, each tap opens the notice as a web page; once it holds
                // HTML, the dialog is shown instead.
                if (edm_html == null) {
                    loadRuleData();
                } else {
                    showRuleDlg();
                }
            }
        });

        //2 发票类型
        typeBillRowView = (BillRowView) findViewById(R.id.typeBillRowView);
        typeBillRowView.setBillData("发票类型", "普通发票");

        //3 开票方式
        wayBillRowView = (BillRowView) findViewById(R.id.wayBillRowView);
        // updateView later in initView replaces this with 纸质发票, and a successful loadData reply
        // replaces it with the server's desc.
        wayBillRowView.setBillData("开票方式", "电子发票");

        //发票内容
        contentBillRowView = (BillRowView) findViewById(R.id.contentBillRowView);
        // Replaced at the end of initView: updateView gets null content and shows 商品明细 until the
        // server reply supplies InvoiceContent.
        contentBillRowView.setBillData("发票内容", "家居");

        company_layout = findViewById(R.id.company_layout);
        person_layout = findViewById(R.id.person_layout);
        shiye_layout = findViewById(R.id.shiye_layout);

        //4 发票抬头
        bill_title_person = findViewById(R.id.bill_title_person);
        // Person is the default title. It starts selected and its input layout starts visible,
        // which matches the final else branch of applyBill.
        bill_title_person.setSelected(true);
        bill_title_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each title handler selects itself, deselects the other two and shows only its
                // own input layout, so exactly one title stays selected after any tap. The company
                // and public-institution handlers below follow the same pattern.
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

        //抬头输入框
        company_name = (EditText) findViewById(R.id.company_name);
        person_name = (EditText) findViewById(R.id.person_name);
        company_code = (EditText) findViewById(R.id.company_code);
        shiye_name = (EditText) findViewById(R.id.shiye_name);

        //保存
        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyBill();
            }
        });

        company_layout.setVisibility(View.GONE);
        person_layout.setVisibility(View.VISIBLE);

        // Worked example: billWay becomes 1, the method row reads 纸质发票, and because content is
        // null the content row reads 商品明细. loadData then replaces these if the server answers with
        // success.
        updateView(billWay,"纸质发票",null);
        loadData();
    }

    /**
     * 初始化发票数据
     */
    private void loadData(){
        // The invoice-method request carries no parameters.
        Map<String, String> map = new HashMap<>();
        HitRequest hitRequest = new HitRequest(this, MainUrl.GET_INVOICE_WAY, map, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                hideLoadingDialog();
                if (jsonObject.optBoolean("success")) {
                    // If data is missing or empty, itemobj is null and the next call throws. The
                    // catch swallows this, leaving the values set in initView.
                    try {
                        // Only the first element of data is used, and desc falls back to an empty
                        // string. InvoiceContent is read from the top-level reply, not from the
                        // item.
                        JSONObject itemobj = jsonObject.optJSONArray("data").optJSONObject(0);
                        updateView(itemobj.optInt("ivmid",2),itemobj.optString("desc"),jsonObject.optString("InvoiceContent"));
                    } catch (Exception e) {
                    }
                } else {
                    showToast(jsonObject.optString("msg"));
                }
            }
        }, getErrorListener());
        executeRequest(hitRequest, false);
    }

    /**
     * 保存发票信息
     */
    private void applyBill() {
        String pname = company_name.getText().toString().trim();
        String reg = company_code.getText().toString().trim();
        String pername = person_name.getText().toString().trim();
        String shiye = shiye_name.getText().toString().trim();
        // Branch order matters: company is tested first, then public institution, and anything
        // else, including the default, is treated as a person.
        if (bill_title_company.isSelected()) {//公司
            if (pname == null || pname.trim().equals("")) {
                showToast("请输入公司名称");
                return;
            }
            if (reg == null || reg.trim().equals("")) {
                showToast("请输入纳税人识别号或统一社会信用代码");
                return;
            }
        } else if (bill_title_shiye.isSelected()) {//事业单位
            if (shiye == null || TextUtil.isEmpty(shiye)) {
                showToast("请输入事业单位名称");
                return;
            }
        } else {//个人
            if (pername == null || pername.trim().equals("")) {
                showToast("请输入个人姓氏或名称");
                return;
            }
        }

        Map<String, String> map = new HashMap<>();
        map.put("pspcode", getPspcode());
        map.put("purId", purId + "");
        // inv_type is 2 for company, 3 for public institution and 1 for person. Only a company
        // also sends its tax code, as inv_id_no.
        if (bill_title_company.isSelected()) {
            map.put("inv_title", pname);
            map.put("inv_id_no", reg);
            map.put("inv_type", "2");
        } else if (bill_title_shiye.isSelected()) {
            map.put("inv_title", shiye);
            map.put("inv_type", "3");
        } else {
            map.put("inv_title", pername);
            map.put("inv_type", "1");
        }
        // Sends whatever updateView last stored: 1 from initView, or the server's value once
        // loadData succeeds.
        map.put("ivmid", billWay + "");
        HitRequest hitRequest = new HitRequest(this, MainUrl.APPLY_INVOICE, map, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                hideLoadingDialog();
                if (jsonObject.optBoolean("success")) {
                    AlertDialog alertDialog = new AlertDialog(getActivity()).builder();
                    alertDialog.setMsg(jsonObject.optString("msg"));
                    alertDialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent it = new Intent();
                            // The result carries purId under the same key the screen was launched
                            // with.
                            it.putExtra("purId", purId);
                            setResult(RESULT_OK, it);
                            finish();
                        }
                    });
                    alertDialog.show();
                } else {
                    showToast(jsonObject.optString("msg"));
                }
            }
        }, getErrorListener());
        executeRequest(hitRequest, false);
    }

    /**
     * 加载发票须知的H5页面
     */
    private void loadRuleData(){
        Bundle bundle = new Bundle();
        // Opens the notice as a web page described by WebViewData with type 2 and the notice
        // title.
        bundle.putSerializable("data",new WebViewData(2,"发票须知"));
        lancherActivity(WebViewActivity.class,bundle);
    }

    /**
     * 显示发票须知
     */
    private void showRuleDlg() {
        // The dialog is built once, with the HTML held at that moment, and is reused for later
        // taps.
        if (couponsRuleDialog==null){
            couponsRuleDialog = new CouponsRuleDialog(this,edm_html,"发票须知");
        }
        couponsRuleDialog.show();
    }

    /**
     * 更新界面
     */
    private void updateView(int billWay, String way, String content){
        // This is the only place billWay changes after the field is initialised, so it decides
        // what applyBill sends as ivmid.
        this.billWay = billWay;
        wayBillRowView.setBillData("开票方式",way);
        if (TextUtil.isEmpty(content)) {
            contentBillRowView.setBillData("发票内容", "商品明细");
        } else {
            contentBillRowView.setBillData("发票内容", content);
        }
    }
}
