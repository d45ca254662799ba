/*
 * A withdrawal screen where the user picks a channel, enters an amount and an account, and
 * confirms with a security password. onCreate asks the presenter for the user's channels.
 * querySucceed or queryFailure then fills the list adapter with two fixed wallet entries at the
 * top and any returned bank cards below. Tapping a row stores its type in mType and, for bank
 * cards, fills the account field. The submit button checks the form in a fixed order before
 * opening a password dialog that calls withdraw. The presenter reports back through the view
 * callbacks, including showProgress and hideProgress around requests.
 */
package com.welteria.app.ui.general.money;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.welteria.app.R;
import com.welteria.app.app.ApplicationEx;
import com.welteria.app.base.BaseActivity;
import com.welteria.app.data.config.TypeCode;
import com.welteria.app.mvp.contract.WithdrawContract;
import com.welteria.app.mvp.presenter.WithdrawPresenterImpl;
import com.welteria.app.tool.CashierInputFilter;
import com.welteria.app.ui.custom.MessageDialogCus;
import com.welteria.app.ui.custom.PasswordDialog;
import com.welteria.app.ui.custom.ProgressDialogCus;
import com.welteria.app.ui.custom.ToastCus;
import com.welteria.app.ui.custom.base.CommonAdapter;
import com.welteria.app.ui.custom.base.UniversalItemDecoration;
import com.welteria.app.ui.custom.base.ViewHolder;
import com.welteria.app.ui.general.seting.SafePasswordActivity;
import com.welteria.app.util.RegexUtil;
import com.welteria.app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class WithdrawActivity extends BaseActivity implements WithdrawContract.WithdrawView
{
    /**
     * Built at field initialisation with this activity as its view, so every result arrives
     * through the WithdrawView methods below.
     */
    private WithdrawContract.WithdrawPresenter mWithdrawPresenter=new WithdrawPresenterImpl(this);

    private ProgressDialogCus mProgressDialogCus;
    /**
     * Amount input; initListener attaches CashierInputFilter to it, and its text is sent unchanged
     * to withdraw.
     */
    private EditText mMoney;
    /**
     * Account input; a bank row click fills it with the card number, and any other selection
     * clears it so the user types their own.
     */
    private EditText mAccount;

    //数据
    private RecyclerView mRecyclerView;

    /**
     * Holds the channel rows; querySucceed and queryFailure replace its whole data list.
     */
    private CommonAdapter<JSONObject> mCommonAdapter;

    //提现方式
    private int mType=0;
    /**
     * mType starts at 0, which the submit check treats as no channel chosen, until a row is
     * preselected or tapped.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);

        // Asks for the current user's channels by user id; the answer comes back through
        // querySucceed or queryFailure.
        mWithdrawPresenter.queryAllChannel(ApplicationEx.getAppPresenter().getUser().getId());
    }

    @Override
    protected void initToolBar()
    {
        setToolBarDefault();
    }

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        mMoney= (EditText) findViewById(R.id.activity_withdraw_money);

        mRecyclerView= (RecyclerView) findViewById(R.id.activity_withdraw_recyclerview);

        mAccount= (EditText) findViewById(R.id.activity_withdraw_account);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new UniversalItemDecoration()
        {
            // Converts 20dp to pixels once for this decoration instance rather than on each offset
            // call.
            int width=ScreenUtil.dp2px(WithdrawActivity.this,20);

            @Override
            public Decoration getItemOffsets(int position)
            {
                UniversalItemDecoration.ColorDecoration decoration=new ColorDecoration();
                // The first row gets no top offset and every later row gets 20dp, so the gap
                // appears only between rows.
                if (position==0)
                {
                    decoration.top=0;
                }
                else
                {
                    decoration.top=width;
                }
                // A colour int of 0 is fully transparent, so the gap shows the background rather
                // than a drawn divider.
                decoration.decorationColor=0;
                return decoration;
            }
        });
        mCommonAdapter=new CommonAdapter<JSONObject>(new ArrayList<JSONObject>(),R.layout.activity_withdraw_item)
        {
            // Tracks the checked box of the last chosen row, so a new tap can uncheck it and only
            // one row stays checked.
            private CheckBox mLastCheckBox;
            // Makes the Alipay preselection below run only on the first Alipay bind, so rebinding
            // later does not undo the user's choice.
            private boolean mOnce=true;
            @Override
            public void convert(ViewHolder holder, final JSONObject jsonObject, int position)
            {
                ImageView icon= (ImageView) holder.getView(R.id.iv_icon);
                TextView name= (TextView) holder.getView(R.id.tv_name);
                TextView number= (TextView) holder.getView(R.id.tv_number);

                // The row's "type" selects one of three layouts: bank card, WeChat wallet or
                // Alipay.
                int type=jsonObject.getIntValue("type");

                if (type== TypeCode.MONEY_WITHDRAW_BANK.codeOf())
                {
                    final String url=jsonObject.getString("url");
                    if (!TextUtils.isEmpty(url))
                    {
                        Glide.with(WithdrawActivity.this).load(url).into(icon);
                    }
                    name.setText(jsonObject.getString("bank_name"));
                    String num=jsonObject.getString("num");
                    // Shows only the last four characters of "num"; for "6222021234" substring(6,
                    // 10) gives "1234".
                    number.setText(String.format("尾号%s",num.substring(num.length()-4,num.length())));
                    number.setVisibility(View.VISIBLE);
                }
                else if (type== TypeCode.MONEY_WITHDRAW_WXPAY.codeOf())
                {
                    icon.setImageResource(R.drawable.activity_recharge_item_wxpay);
                    name.setText("微信钱包");
                    number.setVisibility(View.GONE);
                }
                else if (type== TypeCode.MONEY_WITHDRAW_ALIPAY.codeOf())
                {
                    icon.setImageResource(R.drawable.activity_recharge_item_alipay);
                    name.setText("支付宝");
                    number.setVisibility(View.GONE);

                    // On the first Alipay bind, checks its box, sets mType and clears the account.
                    // querySucceed and queryFailure place Alipay at index 0, so it becomes the
                    // default choice.
                    if (mOnce)
                    {
                        mLastCheckBox= (CheckBox) holder.getView(R.id.rb_show);
                        mLastCheckBox.setChecked(true);
                        mType=jsonObject.getIntValue("type");
                        mAccount.setText(null);
                        mOnce=false;
                    }
                }

                // Unchecks the previous box, checks this row's box and stores its type. A bank row
                // puts its card number into the account field, and a wallet row clears the field
                // for manual entry.
                holder.setOnClickListener(R.id.ll_root, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (mLastCheckBox!=null)mLastCheckBox.setChecked(false);
                        final CheckBox checkBox= (CheckBox) holder.getView(R.id.rb_show);
                        checkBox.setChecked(true);
                        mLastCheckBox=checkBox;

                        mType=jsonObject.getIntValue("type");
                        if (mType== TypeCode.MONEY_WITHDRAW_BANK.codeOf())
                        {
                            mAccount.setText(jsonObject.getString("num"));
                        }
                        else
                        {
                            mAccount.setText(null);
                        }
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mCommonAdapter);

        // Loading dialog shown and hidden by the presenter through showProgress and hideProgress.
        mProgressDialogCus=new ProgressDialogCus.Builder(this).setMessage("加载中...").build();
    }

    @Override
    protected void initListener()
    {
        mMoney.setFilters(new InputFilter[]{new CashierInputFilter()});

        findViewById(R.id.activity_withdraw_start).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The checks run in order and stop at the first failure: empty amount, amount
                // rejected by RegexUtil.isLowerMoney, no channel (mType 0), empty account, then no
                // security password set. Only when all pass does the password dialog open.
                if (TextUtils.isEmpty(mMoney.getText()))
                {
                    ToastCus.makeText(WithdrawActivity.this, "请输入提现金额", Toast.LENGTH_SHORT).show();
                }
                else if (!RegexUtil.isLowerMoney(mMoney.getText().toString()))
                {
                    ToastCus.makeText(WithdrawActivity.this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
                }
                else if (mType==0)
                {
                    ToastCus.makeText(WithdrawActivity.this,"请选择正确提现方式",Toast.LENGTH_SHORT).show();
                }
                else if (TextUtils.isEmpty(mAccount.getText().toString()))
                {
                    ToastCus.makeText(WithdrawActivity.this,"请输入提现账号",Toast.LENGTH_SHORT).show();
                }
                else if (!ApplicationEx.getAppPresenter().getUser().isNum_password())
                {
                    // Without a security password no request is sent; the positive button opens
                    // SafePasswordActivity so one can be set.
                    new MessageDialogCus.Builder(WithdrawActivity.this).setMessage("未设置安全密码不能提现").setNegativeButton("取消", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("去设置", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            startActivity(new Intent(WithdrawActivity.this,SafePasswordActivity.class));
                            dialog.dismiss();
                        }
                    }).build().show();
                }
                else
                {
                    // The dialog is dismissed before the request. The request carries the user id,
                    // chosen type, amount text, an empty fourth argument, the account text and the
                    // entered password.
                    new PasswordDialog.Builder(WithdrawActivity.this).setTitle("请输入密码").setContent("").setOnPasswordListener(new PasswordDialog.OnPasswordListener()
                    {
                        @Override
                        public void onPasswordFinish(PasswordDialog window, String password)
                        {
                            window.dismiss();
                            mWithdrawPresenter.withdraw(ApplicationEx.getAppPresenter().getUser().getId()
                                    ,mType
                                    ,mMoney.getText().toString()
                                    ,""
                                    ,mAccount.getText().toString()
                                    ,password);
                        }
                    }).build().show();
                }
            }
        });
    }

    @Override
    public void querySucceed(List<JSONObject> list)
    {
        // Inserts WeChat at index 0 and then Alipay at index 0, so for a returned [bankA] the rows
        // become [Alipay, WeChat, bankA]. The passed list itself is modified before being copied
        // into the adapter.
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("type",TypeCode.MONEY_WITHDRAW_WXPAY.codeOf());
        list.add(0,jsonObject);
        jsonObject=new JSONObject();
        jsonObject.put("type",TypeCode.MONEY_WITHDRAW_ALIPAY.codeOf());
        list.add(0,jsonObject);
        mCommonAdapter.getDataList().clear();
        mCommonAdapter.getDataList().addAll(list);
        mCommonAdapter.notifyDataSetChanged();
    }

    @Override
    public void queryFailure(String msg)
    {
        // On failure the msg is not shown; the list is rebuilt with only the two wallet entries,
        // in the same order, so withdrawal to a wallet stays possible.
        List<JSONObject> list=new ArrayList<>();
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("type",TypeCode.MONEY_WITHDRAW_WXPAY.codeOf());
        list.add(0,jsonObject);
        jsonObject=new JSONObject();
        jsonObject.put("type",TypeCode.MONEY_WITHDRAW_ALIPAY.codeOf());
        list.add(0,jsonObject);
        mCommonAdapter.getDataList().clear();
        mCommonAdapter.getDataList().addAll(list);
        mCommonAdapter.notifyDataSetChanged();
    }

    @Override
    public void withdrawSucceed()
    {
        // The result is set before the dialog, so the caller receives RESULT_OK when the confirm
        // button finishes the screen.
        setResult(RESULT_OK);
        new MessageDialogCus.Builder(this).setMessage("提现请求已经提交").setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                finish();
            }
        }).build().show();
    }

    @Override
    public void withdrawFailure(String msg)
    {
        // Only a toast is shown; the form keeps its values so the user can retry.
        ToastCus.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress()
    {
        mProgressDialogCus.show();
    }

    @Override
    public void hideProgress()
    {
        mProgressDialogCus.dismiss();
    }
}
