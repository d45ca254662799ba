/*
 * Collects profile details for a user whose type decides which form is shown. Drivers fill in a
 * name, an ID number and a licence number, and company and logistics users fill in a name,
 * address, phone and contact. The third type sees neither form. The UserBean arrives in the intent
 * under PARAM_USER, is saved to and restored from the configuration map, and is filled in by the
 * submit handler once every field passes its checks. It is then handed to the verify activity for
 * its type, and when that activity returns RESULT_OK, this screen returns RESULT_OK too and
 * closes.
 */
package com.welteria.app.ui.general.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welteria.app.R;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.data.bean.UserBean;
import com.welteria.app.data.config.TypeCode;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.util.RegexUtil;

import java.util.Map;

/**
 * 公司/司机/第三方信息编辑
 */
public class InfoEditActivity extends BaseActivity {

    /**
     * Intent extra key under which callers pass the Parcelable UserBean; onInitData reads it.
     */
    public static final String PARAM_USER = "InfoEditActivity_PARAM_UESR";

    /**
     * Form panel shared by company and logistics users.
     */
    private View mCompany_Logistics;

    //企业名称字数
    private TextView mCompanyNumber;
    //输入企业名称
    private EditText mCompanyName;
    //输入地址
    private EditText mCompanyAddr;
    //输入电话号码
    private EditText mCompanyPhone;
    //输入联系人
    private EditText mCompanyContacts;

    /**
     * Form panel for driver users.
     */
    private View mDriver;

    //姓名字数
    private TextView mDriverNumber;
    //输入姓名
    private EditText mDriverName;
    //输入身份证号码
    private EditText mDriverIDNumber;
    //输入驾驶证号码
    private EditText mDriverCarNumber;

    /**
     * Its type selects both the form and the verify screen, and the submit handler writes the
     * entered fields into it before handing it on.
     */
    private UserBean mUserBean;

    @Override
    protected void onInitData() {
        super.onInitData();
        // Callers must supply this extra, because initView and startVerifyActivity read the bean's
        // type directly.
        mUserBean = getIntent().getParcelableExtra(PARAM_USER);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infoedit);
    }

    @Override
    protected void onRestoreData(Map<String, Object> configuration) {
        super.onRestoreData(configuration);
        // Takes the bean saved by onSaveData, which may already hold fields written by an earlier
        // submit.
        mUserBean = (UserBean) configuration.get("mUserBean");
    }

    @Override
    protected void onSaveData(Map<String, Object> configuration) {
        super.onSaveData(configuration);
        configuration.put("mUserBean", mUserBean);
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mCompany_Logistics = findViewById(R.id.activity_info_edit_company);
        mCompanyNumber = (TextView) findViewById(R.id.activity_info_edit_company_number);
        mCompanyName = (EditText) findViewById(R.id.activity_info_edit_company_name);
        mCompanyAddr = (EditText) findViewById(R.id.activity_info_edit_company_addr);
        mCompanyPhone = (EditText) findViewById(R.id.activity_info_edit_company_phone);
        mCompanyContacts = (EditText) findViewById(R.id.activity_info_edit_company_contacts);

        mDriver = findViewById(R.id.activity_info_edit_driver);
        mDriverName = (EditText) findViewById(R.id.activity_info_edit_driver_name);
        mDriverNumber = (TextView) findViewById(R.id.activity_info_edit_driver_number);
        mDriverIDNumber = (EditText) findViewById(R.id.activity_info_edit_driver_idnumber);
        mDriverCarNumber = (EditText) findViewById(R.id.activity_info_edit_driver_drivernumber);

        // Type codes are compared as ints, and company and logistics users share one panel. A type
        // matching none of the four codes leaves both panels as the layout declares them and sets
        // no title.
        if (TypeCode.USER_TYPE_DRIVER.codeOf().intValue() == mUserBean.getType()) {
            setTitle("个人信息");
            mDriver.setVisibility(View.VISIBLE);
            mCompany_Logistics.setVisibility(View.GONE);
        } else if (TypeCode.USER_TYPE_COMPANY.codeOf().intValue() == mUserBean.getType()
                || TypeCode.USER_TYPE_LOGISTICS.codeOf().intValue() == mUserBean.getType()) {
            setTitle("企业信息");
            mDriver.setVisibility(View.GONE);
            mCompany_Logistics.setVisibility(View.VISIBLE);
        } else if (TypeCode.USER_TYPE_THIRDLY.codeOf().intValue() == mUserBean.getType()) {
            // Third-type users get a title but have both forms hidden.
            setTitle("信息");
            mDriver.setVisibility(View.GONE);
            mCompany_Logistics.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.activity_info_edit_company_submit).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_info_edit_driver_submit).setOnClickListener(mOnClickListener);
        // Live length counter for the name, shown out of 4; for example, three characters display
        // 3/4.
        mDriverName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mDriverNumber.setText(String.format("%d/4", s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The same counter for the company name, shown out of 30.
        mCompanyName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mCompanyNumber.setText(String.format("%d/30", s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Every edit of the ID number is copied into the licence field and replaces its text. The
        // licence therefore starts out equal to the ID number and can be changed afterwards, but
        // the next ID edit overwrites that change.
        mDriverIDNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mDriverCarNumber.setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Validates the visible form field by field and stops at the first empty or malformed value
     * with a toast. Only when every check passes does it copy the values into mUserBean and open
     * the verify screen.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The company fields are only checked for being non-empty; no format rule is
                // applied to any of them, including the phone.
                case R.id.activity_info_edit_company_submit:
                    if (mCompanyName.getText().toString().isEmpty()) {
                        ToastCus.makeText(InfoEditActivity.this,
                                "企业名称不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (mCompanyAddr.getText().toString().isEmpty()) {
                        ToastCus.makeText(InfoEditActivity.this,
                                "企业地址不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (mCompanyPhone.getText().toString().isEmpty()) {
                        ToastCus.makeText(InfoEditActivity.this,
                                "企业手机/电话不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (mCompanyContacts.getText().toString().isEmpty()) {
                        ToastCus.makeText(InfoEditActivity.this,
                                "企业联系人不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mUserBean.setCompany_name(mCompanyName.getText().toString());
                    mUserBean.setCompany_addr(mCompanyAddr.getText().toString());
                    mUserBean.setCompany_tel(mCompanyPhone.getText().toString());
                    mUserBean.setCompany_contacts(mCompanyContacts.getText().toString());

                    startVerifyActivity();
                    break;
                // The driver name must pass RegexUtil.isName, and both the ID number and the
                // licence number are checked with isIdentityNumber.
                case R.id.activity_info_edit_driver_submit:
                    if (mDriverName.getText().toString().isEmpty()) {
                        ToastCus.makeText(InfoEditActivity.this,
                                "真实姓名不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!RegexUtil.isName(mDriverName.getText().toString())) {
                        ToastCus.makeText(InfoEditActivity.this,
                                "真实姓名格式不正确", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (mDriverIDNumber.getText().toString().isEmpty()) {
                        ToastCus.makeText(InfoEditActivity.this,
                                "身份证号码不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!RegexUtil.isIdentityNumber(mDriverIDNumber.getText().toString())) {
                        ToastCus.makeText(InfoEditActivity.this,
                                "身份证号码不正确", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (mDriverCarNumber.getText().toString().isEmpty()) {
                        ToastCus.makeText(InfoEditActivity.this,
                                "驾驶证号码不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!RegexUtil.isIdentityNumber(mDriverCarNumber.getText().toString())) {
                        ToastCus.makeText(InfoEditActivity.this,
                                "驾驶证号码不正确", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // These fields are written only after every check has passed, so a rejected
                    // submit leaves the bean unchanged.
                    mUserBean.setDriver_name(mDriverName.getText().toString());
                    mUserBean.setDriver_id_number(mDriverIDNumber.getText().toString());
                    mUserBean.setDriver_driver_number(mDriverCarNumber.getText().toString());

                    startVerifyActivity();
                    break;
            }
        }
    };

    /**
     * The only request code this screen sends; onActivityResult acts on it alone.
     */
    private static final int REQUEST_CODE_VERIFY = 0;

    /**
     * Picks the target screen, intent action and extra key from the user type. Drivers and company
     * or logistics users are sent with the action ACTION_REG, while third-type users get a null
     * action. A type matching no branch leaves clazz null, and nothing is started.
     */
    private void startVerifyActivity() {
        Class clazz = null;
        String action = null;
        String param_key = null;

        if (mUserBean.getType() == TypeCode.USER_TYPE_DRIVER.codeOf().intValue()) {
            clazz = DriverVerifyActivty.class;
            action = "ACTION_REG";
            param_key = "DriverVerifyActivty_PARAM_USER";
        } else if (mUserBean.getType() == TypeCode.USER_TYPE_COMPANY.codeOf().intValue()
                || mUserBean.getType() == TypeCode.USER_TYPE_LOGISTICS.codeOf().intValue()) {
            clazz = CompanyVerifyActivty.class;
            action = "ACTION_REG";
            param_key = "CompanyVerifyActivty_PARAM_USER";
        } else if (mUserBean.getType() == TypeCode.USER_TYPE_THIRDLY.codeOf().intValue()) {
            clazz = ThirdlyVerifyActivty.class;
            param_key = "ThirdlyVerifyActivty_PARAM_USER";
        }

        if (clazz != null) {
            Intent intent = new Intent(this, clazz);
            intent.setAction(action);
            // The cast selects the Parcelable overload of putExtra.
            intent.putExtra(param_key, (Parcelable) mUserBean);
            startActivityForResult(intent, REQUEST_CODE_VERIFY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed verification leaves this screen open, with the entered values
        // still in place.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_VERIFY:
                // Passes the success up to whichever screen started this one, then closes it.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
