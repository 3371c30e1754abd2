package com.zalmevel.teams;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.zalmevel.teams.domain.AtContent;
import com.zalmevel.teams.domain.AtTarget;
import com.zalmevel.teams.imkit.widget.MessageEditText;
import com.zalmevel.teams.imlib.SharedPreferencesUtil;
import com.zalmevel.teams.imlib.common.IMUtils;
import com.zalmevel.teams.imlib.module.Aus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @mentions: a mention typed in the input is sent as ":@uid;" and shown again as "@name"
 * with a link over it.
 */
@RunWith(RobolectricTestRunner.class)
public class MentionTextTest {

    @Test
    public void mentionRoundTrip() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.init(context);
        MessageEditText input = new MessageEditText(context);
        input.setText("hi ");
        input.setSelection(3);
        input.insertAtTarget(Arrays.asList(AtTarget.getAtUserTarget("c1", "u7", "Tom")), true);
        input.append("bye");

        assertEquals("hi :@u7;bye", input.getReformatAtText());
        List<AtTarget> targets = input.getAtTargetList();
        assertEquals(1, targets.size());

        List<Aus> aus = new ArrayList<>();
        for (AtTarget t : targets) {
            aus.add(new Aus(t.uid, t.cid, t.name, t.type));
        }
        AtContent content = IMUtils.getMsgAtContent(input.getReformatAtText(), aus);
        assertEquals("hi @Tom bye", content.content);
        assertEquals(1, content.atLinkList.size());
        assertEquals("u7", content.atLinkList.get(0).atTarget.uid);
        assertEquals("@Tom", content.content.substring(content.atLinkList.get(0).start, content.atLinkList.get(0).end).trim());
    }

    @Test
    public void editedMentionIsNoLongerAMention() {
        Context context = RuntimeEnvironment.getApplication();
        MessageEditText input = new MessageEditText(context);
        input.insertAtTarget(Arrays.asList(AtTarget.getAtUserTarget("c1", "u7", "Tom")), true);
        // Deleting a character inside "@Tom " breaks the mention.
        input.getText().delete(2, 3);
        assertEquals(0, input.getAtTargetList().size());
        assertEquals("@Tm ", input.getReformatAtText());
    }
}
