package com.brirevan.lib.datamanager.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatConversationFieldAccessHelper;
import java.util.List;
import org.junit.Test;

/** The in-memory conversation table behind DataCache: where-matching, ordering and deleting rows. */
public class MemoryDataAccessTest {

    private static DbChatConversation conversation(long id, String title, long lastMsgTime) {
        DbChatConversation conversation = new DbChatConversation();
        conversation.setConversationId(id);
        conversation.setTitle(title);
        conversation.setLastMsgTime(lastMsgTime);
        return conversation;
    }

    @Test
    public void ordersMatchesAndDeletesRows() {
        IDataAccess<DbChatConversation> table = MemoryDataAccess.of(new DbChatConversationFieldAccessHelper(),
                conversation(1, "Ben", 30L), conversation(2, "Amy", 10L), conversation(3, null, 20L));

        List<DbChatConversation> newest = table.queryAllByOrder("lastMsgTime", false);
        assertEquals(3, newest.size());
        assertEquals("Ben", newest.get(0).getTitle());
        assertEquals(1, table.queryAllByGt("lastMsgTime", 20).size()); // an int limit compares with the long field
        assertEquals("Amy", table.queryFirstByColumn("conversationId", 2L).getTitle());
        assertEquals(2, table.queryAllColumnNotNull("title").size());

        assertEquals(1, table.deleteLtValue("lastMsgTime", 20L));
        assertTrue(table.deleteByColumn("title", "Ben"));
        assertEquals(1, table.getCount());
    }
}
