/*
 * Lists the user's friends and sends the string passed in the "data" extra as a custom message to
 * whichever friend is tapped. onCreate builds a ContactLayout in code, removes its title bar,
 * loads the friend list and adds the layout to the container; the click listener wraps intentData
 * in a MessageInfo and sends it with offline push info. On success the activity shows a toast and
 * finishes; on error it shows a toast and stays open so another contact can be tried.
 */
package vip.longshop.app.rn;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactLayout;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.ximigo.ouke.R;

public class SendCardActivity extends AppCompatActivity {
    public static final String TAG = "SendCardActivity";
    /**
     * Read once in onCreate and passed unchanged to buildCustomMessage on every tap; it is null if
     * the extra is missing.
     */
    private String intentData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_card);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Safe to dereference only because setSupportActionBar installed the toolbar on the line
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        intentData = getIntent().getStringExtra("data");
        Log.i(TAG, "onCreate intent: " + intentData);

        ContactLayout contactLayout = new ContactLayout(this);
        contactLayout.setVisibility(View.VISIBLE);
        contactLayout.setMinimumHeight(-1);
        contactLayout.setMinimumWidth(-1);
        contactLayout.setBackgroundColor(Color.WHITE);
        contactLayout.getContactListView().setBackgroundColor(Color.WHITE);
        // The title bar is hidden and then removed from the layout, leaving the activity's own
        // toolbar as the only header.
        contactLayout.getTitleBar().setVisibility(View.INVISIBLE);
        contactLayout.removeView(contactLayout.getTitleBar());
        contactLayout.getContactListView().loadDataSource(ContactListView.DataSource.FRIEND_LIST);

        LinearLayout layout = findViewById(R.id.contact_container);
        layout.addView(contactLayout);

        contactLayout.getContactListView().setOnItemClickListener(new ContactListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ContactItemBean contact) {
                try {
                    Log.i(TAG, "onCreate onItemClick: " + contact.getId() + ", " + contact.getNickname());

                    V2TIMOfflinePushInfo info = new V2TIMOfflinePushInfo();
                    info.setDesc("您收到一下好友推荐消息！");
                    info.setTitle("好友推荐");

                    MessageInfo messageInfo = MessageInfoUtil.buildCustomMessage(intentData);
                    // Arguments in order: the built message, the friend's id as receiver, a null
                    // group id for a one-to-one message, default priority, false so it is not
                    // limited to online users, the push info for an offline receiver, and the
                    // result callback.
                    V2TIMManager.getMessageManager().sendMessage(
                        messageInfo.getTimMessage(),
                        contact.getId(),
                        null,
                        V2TIMMessage.V2TIM_PRIORITY_DEFAULT,
                        false,
                        info,
                        new V2TIMSendCallback<V2TIMMessage>() {
                            @Override
                            public void onProgress(int i) {
                                Log.i(TAG,"sendMessage onProgress = "+i);
                            }
                
                            @Override
                            public void onError(int code, String desc) {
                                Log.e(TAG,"sendMessage onError = "+code +", "+desc);
                                Toast.makeText(SendCardActivity.this, "发送失败：" + desc, Toast.LENGTH_SHORT).show();
                            }
                
                            @Override
                            public void onSuccess(V2TIMMessage v2TIMMessage) {
                                Log.i(TAG,"sendMessage onSuccess = "+v2TIMMessage.toString());
                                Toast.makeText(SendCardActivity.this, "成功发送给你的好友：" + contact.getNickname(), Toast.LENGTH_SHORT).show();
                                // Finishing only here returns the user to the caller once the card
                                // is delivered; errors leave the list open.
                                SendCardActivity.this.finish();
                            }
                        }
                    );
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(SendCardActivity.this, "发送失败：" + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow closes this screen like back; the call still falls through to the
        // superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
