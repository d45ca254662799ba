/*
 * Drives the chat screens under Robolectric: group creation and search, a discussion built from
 * two stored contacts, a sent text and its conversation row, VoIP call states and a location
 * message. Each test first calls imLogin with a phone number and only then builds its activities,
 * so what they load belongs to that account. Results are read back from started intents,
 * RecyclerView rows and ECGroupManager queries.
 */
package com.welteria.app.ui.general.chat;

import static com.welteria.app.Screens.row;
import static com.welteria.app.Screens.text;
import static com.welteria.app.TestSupport.click;
import static com.welteria.app.TestSupport.imLogin;
import static com.welteria.app.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welteria.app.R;
import com.welteria.app.Screens;
import com.welteria.app.ui.general.chat.activity.BaseSearch;
import com.welteria.app.ui.general.chat.activity.CreateGroupActivity;
import com.welteria.app.ui.general.chat.activity.ECDiscussionActivity;
import com.welteria.app.ui.general.chat.activity.MobileContactSelectActivity;
import com.welteria.app.ui.general.seting.LocationActivity;
import com.yuntongxun.ecsdk.ECGroup;
import com.yuntongxun.ecsdk.ECGroupManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Submitting the form must start a chat carrying the group name, and a list screen built
     * afterwards must show the new group in its first row.
     */
    @Test
    public void createGroupOpensItsChatAndListsIt() {
        imLogin("13700000001");
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        type(create, R.id.activity_create_group_name, "车队群");
        create.findViewById(R.id.activity_create_group_submit).performClick();
        // getNextStartedActivity takes the intent that the submit click started, so this checks
        // the name handed on to ChattingActivity under EXTRA_NAME.
        assertEquals("车队群", shadowOf(create).getNextStartedActivity().getStringExtra(ChattingActivity.EXTRA_NAME));

        // Built only after the group exists, so its list is filled from the account's current
        // groups.
        ECDiscussionActivity groups = Robolectric.buildActivity(ECDiscussionActivity.class).setup().get();
        View first = row((RecyclerView) groups.findViewById(R.id.fragment_chat_list), 0);
        assertEquals("车队群", text(first, R.id.item_chat_row_name));
    }

    @Test
    public void searchFindsAGroupAndJoinsIt() {
        // One account creates the group and a second account searches for it, so the join is made
        // by someone who is not the owner.
        imLogin("13700000002");
        ECGroupManager.createGroup("物流交流群", false, Collections.<String>emptyList());
        imLogin("13700000003");
        BaseSearch search = Robolectric.buildActivity(BaseSearch.class).setup().get();
        type(search, R.id.activity_base_search_keyword, "物流");
        search.findViewById(R.id.activity_base_search_submit).performClick();
        RecyclerView list = (RecyclerView) search.findViewById(R.id.activity_base_search_list);
        // Exactly one hit is expected for the keyword, so no other group name reachable in this
        // run may contain it.
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        // Tapping the hit joins the group, so it must now head this account's groups as queried
        // with false; the discussion test queries with true.
        assertEquals("物流交流群", ECGroupManager.getMyGroups(false).get(0).getName());
    }

    @Test
    public void discussionFromTwoContacts() {
        imLogin("13700000004");
        // The numbers are stored with spaces and a +86 prefix, as a phone address book may hold
        // them.
        ContactSqlManager.insertContacts(ContactLogic.converContacts(new ArrayList<>(Arrays.asList(
                new ECContacts("138 0000 0011", "张三"), new ECContacts("+86 138 0000 0012", "李四")))));
        // Loaded before the select activity is built, so its list reads the two contacts just
        // inserted.
        ContactsCache.getInstance().load();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobileContactSelectActivity.class)
                .putExtra("is_discussion", true).putExtra("isFromCreateDiscussion", true).putExtra("group_select_need_result", true);
        MobileContactSelectActivity select = Robolectric.buildActivity(MobileContactSelectActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) select.findViewById(R.id.fragment_chat_list);
        // Tapping rows 0 then 1 and pressing the toolbar button creates the discussion; the
        // expected name "张三、李四" follows that row order, joined with "、".
        row(list, 0).performClick();
        row(list, 1).performClick();
        select.findViewById(R.id.activity_base_toolbar_more).performClick();

        ECGroup discussion = ECGroupManager.getMyGroups(true).get(0);
        assertEquals("张三、李四", discussion.getName());
        // The count is one more than the two tapped contacts.
        assertEquals(3, discussion.getCount());
        // The new discussion's id travels under EXTRA_PHONE, the same key a one-to-one chat uses
        // for the peer's number.
        assertEquals(discussion.getGroupId(), shadowOf(select).getNextStartedActivity().getStringExtra(ChattingActivity.EXTRA_PHONE));
    }

    @Test
    public void sentMessageShowsInChatAndAsLastMessage() {
        imLogin("13700000005");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChattingActivity.class)
                .putExtra(ChattingActivity.EXTRA_NAME, "王五").putExtra(ChattingActivity.EXTRA_PHONE, "13700000006");
        ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, intent).setup().get();
        type(chat, R.id.activity_chatting_content, "明天装货");
        chat.findViewById(R.id.activity_chatting_send).performClick();
        // Row 0 is expected to be the message just sent, because this account has no earlier
        // messages with this peer.
        View sent = row((RecyclerView) chat.findViewById(R.id.activity_chatting_list), 0);
        assertEquals("明天装货", text(sent, R.id.item_chatting_text));

        // A bare FragmentActivity hosts ConversationListFragment; commitNow attaches it at once,
        // and idling the main looper runs its posted work before the list is read.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ConversationListFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        View conversation = row((RecyclerView) host.findViewById(R.id.fragment_chat_list), 0);
        // The conversation row is titled with the peer's phone, not with the "王五" passed to the
        // chat screen.
        assertEquals("13700000006", text(conversation, R.id.item_chat_row_name));
        assertEquals("明天装货", text(conversation, R.id.item_chat_row_text));
    }

    /**
     * Opens the call screen for the given number with a fixed display name, idles the main looper
     * so the state text has settled, and returns that text.
     */
    private static String call(String phone) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoIPCallActivity.class)
                .putExtra(VoIPCallActivity.EXTRA_NAME, "李四").putExtra(VoIPCallActivity.EXTRA_PHONE, phone);
        VoIPCallActivity call = Robolectric.buildActivity(VoIPCallActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return text(call, R.id.activity_voip_call_state);
    }

    @Test
    public void freeCallConnectsToAnOnlineAccountAndExplainsAFailure() {
        // 13700000011 is logged in first and 13700000012 last, so 12 places both calls, one to an
        // account that has logged in and one to 13700000013, which never has.
        imLogin("13700000011");
        imLogin("13700000012");
        assertEquals("通话中", call("13700000011"));
        assertEquals("对方不在线，请稍后再拨", call("13700000013"));
    }

    @Test
    public void sendsThePlacePickedOnTheMapAsALocationMessage() {
        imLogin("13700000014");
        // The position is set before the chat is built, so the map opens at these coordinates.
        Screens.locate(30.6574, 104.0659);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChattingActivity.class)
                .putExtra(ChattingActivity.EXTRA_NAME, "赵六").putExtra(ChattingActivity.EXTRA_PHONE, "13700000015");
        ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, intent).setup().get();
        click(chat, R.id.activity_chatting_location);
        // The location button starts the map for a result; its intent is captured here to build
        // LocationActivity exactly as the chat launched it.
        IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        LocationActivity map = Robolectric.buildActivity(LocationActivity.class, pick.intent).setup().get();
        Screens.tapMapCentre(map.findViewById(R.id.tmv_mapview));
        click(map, R.id.submit);
        // Robolectric does not pass results between separately built activities, so the map's
        // result code and intent are handed to the chat by hand.
        shadowOf(chat).receiveResult(pick.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // The picked place arrives as a text message prefixed with "[位置] ".
        assertEquals("[位置] 天府广场", text(row((RecyclerView) chat.findViewById(R.id.activity_chatting_list), 0), R.id.item_chatting_text));
    }
}
