// In-process cloud: each account's message centre. Device messages (events and alarms of its devices, raised with
// Devices.event) and notices (posted with postNotice) are kept per account with a read flag and a time; share
// messages are the account's share invitations (Shares). Lists come newest first in pages; a type is marked read,
// cleared and counted as a whole.
package cloud;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class Messages {
    static final String DEVICE = "device";
    static final String SHARE = "share";
    static final String NOTIFY = "notify";
    private static final AtomicLong LAST_ID = new AtomicLong();

    static final class Record {
        String id;
        String messageType;
        String title;
        String body;
        String iotId;
        long gmtCreate;
        boolean read;
    }

    static final class State {
        /** Oldest first. */
        final List<Record> records = new ArrayList<>();
    }

    private Messages() {
    }

    static void install() {
        Cloud.on("/message/center/record/query", Messages::query);
        Cloud.on("/message/center/record/modify", Messages::modify);
        Cloud.on("/message/center/record/delete", Messages::delete);
        Cloud.on("/message/center/record/messagetype/count", Messages::count);
    }

    /** A notice of the cloud for the user (as the operator would send one). */
    public static void postNotice(String userId, String title, String body) {
        synchronized (Cloud.class) {
            add(Cloud.account(userId), NOTIFY, title, body, null);
        }
    }

    /** A device raised an event or alarm: a device message (titled with the device's name) for its owner and the accounts it is shared with. */
    static void deviceEvent(String iotId, String body) {
        synchronized (Cloud.class) {
            String ownerId = Shares.ownerOf(iotId);
            if (ownerId == null) {
                return;
            }
            String title = Shares.deviceName(Shares.ownDevice(Cloud.account(ownerId), iotId));
            List<String> users = new ArrayList<>();
            users.add(ownerId);
            users.addAll(Shares.sharedUsers(ownerId, iotId));
            for (String userId : users) {
                add(Cloud.account(userId), DEVICE, title, body, iotId);
            }
        }
    }

    /** The user's unread messages of the type (device, share or notify). */
    public static int unread(String userId, String messageType) {
        synchronized (Cloud.class) {
            return unread(Cloud.account(userId), messageType);
        }
    }

    private static void add(Account account, String messageType, String title, String body, String iotId) {
        Record record = new Record();
        record.id = String.valueOf(LAST_ID.incrementAndGet());
        record.messageType = messageType;
        record.title = title;
        record.body = body;
        record.iotId = iotId;
        record.gmtCreate = System.currentTimeMillis();
        account.store(State.class).records.add(record);
    }

    private static Account account(Cloud.Call call) throws Cloud.Fault {
        if (call.account == null) {
            throw new Cloud.Fault(Cloud.NOT_SIGNED_IN, "not signed in");
        }
        return call.account;
    }

    /** requestDTO.messageType: device, share or notify. */
    private static String messageType(JSONObject requestDTO) throws Cloud.Fault {
        String type = requestDTO.optString("messageType");
        if (!DEVICE.equals(type) && !SHARE.equals(type) && !NOTIFY.equals(type)) {
            throw new Cloud.Fault(Cloud.BAD_REQUEST, "bad parameter messageType: " + type);
        }
        return type;
    }

    private static JSONObject requestDTO(Cloud.Call call) throws Cloud.Fault {
        Object value = call.require("requestDTO");
        if (!(value instanceof JSONObject)) {
            throw new Cloud.Fault(Cloud.BAD_REQUEST, "bad parameter requestDTO");
        }
        return (JSONObject) value;
    }

    static int unread(Account account, String messageType) {
        int count = 0;
        if (SHARE.equals(messageType)) {
            for (Shares.Invite invite : Shares.notices(Shares.state(account))) {
                count += invite.readByTarget ? 0 : 1;
            }
            return count;
        }
        for (Record record : account.store(State.class).records) {
            count += record.messageType.equals(messageType) && !record.read ? 1 : 0;
        }
        return count;
    }

    /** requestDTO {messageType device|notify, pageNo, pageSize}: a page of the messages, newest first. */
    private static Object query(Cloud.Call call) throws Cloud.Fault {
        Account account = account(call);
        JSONObject requestDTO = requestDTO(call);
        String messageType = messageType(requestDTO);
        if (SHARE.equals(messageType)) {
            throw new Cloud.Fault(Cloud.BAD_REQUEST, "share messages come from /uc/getShareNoticeList");
        }
        List<Record> records = account.store(State.class).records;
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0; i--) {
            Record record = records.get(i);
            if (record.messageType.equals(messageType)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", record.id);
                item.put("gmtCreate", String.valueOf(record.gmtCreate));
                item.put("title", record.title);
                item.put("body", record.body);
                item.put("iotId", record.iotId);
                item.put("isRead", record.read ? 1 : 0);
                list.add(item);
            }
        }
        Cloud.Call page = new Cloud.Call(call.path, call.version, requestDTO, call.account);
        return Shares.page(page, list, "data");
    }

    /** requestDTO {messageType, isRead 1}: marks all messages of the type read; answers how many changed. */
    private static Object modify(Cloud.Call call) throws Cloud.Fault {
        Account account = account(call);
        JSONObject requestDTO = requestDTO(call);
        String messageType = messageType(requestDTO);
        if (requestDTO.optInt("isRead", -1) != 1) {
            throw new Cloud.Fault(Cloud.BAD_REQUEST, "bad parameter isRead");
        }
        int changed = 0;
        if (SHARE.equals(messageType)) {
            for (Shares.Invite invite : Shares.notices(Shares.state(account))) {
                changed += invite.readByTarget ? 0 : 1;
                invite.readByTarget = true;
            }
        } else {
            for (Record record : account.store(State.class).records) {
                if (record.messageType.equals(messageType) && !record.read) {
                    record.read = true;
                    changed++;
                }
            }
        }
        return changed;
    }

    /** requestDTO {messageType}: clears all messages of the type; answers how many went. */
    private static Object delete(Cloud.Call call) throws Cloud.Fault {
        Account account = account(call);
        String messageType = messageType(requestDTO(call));
        int changed = 0;
        if (SHARE.equals(messageType)) {
            for (Shares.Invite invite : Shares.notices(Shares.state(account))) {
                invite.deletedByTarget = true;
                changed++;
            }
        } else {
            List<Record> records = account.store(State.class).records;
            for (int i = records.size() - 1; i >= 0; i--) {
                if (records.get(i).messageType.equals(messageType)) {
                    records.remove(i);
                    changed++;
                }
            }
        }
        return changed;
    }

    /** The unread messages per type. */
    private static Object count(Cloud.Call call) throws Cloud.Fault {
        Account account = account(call);
        requestDTO(call);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put(DEVICE, unread(account, DEVICE));
        answer.put(SHARE, unread(account, SHARE));
        answer.put(NOTIFY, unread(account, NOTIFY));
        return answer;
    }
}
