// In-process cloud: device sharing between accounts. An owner shares devices of its homes with another account (found
// by e-mail or phone through the sign-in stand-in); the invitation waits in that account's share notices until it is
// accepted (the device is then shared with it) or declined. The owner lists and stops shares, the other account gives a
// shared device back. Each account keeps the invitations it sent and received (the same objects on both sides).
package cloud;

import org.json.JSONArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import signin.Accounts;

public final class Shares {
    static final int WAITING = 0;
    static final int ACCEPTED = 1;
    static final int DECLINED = 2;
    static final int MAX_DEVICES = 20;
    private static final AtomicLong LAST_ID = new AtomicLong();

    /** One invitation: who shares which device with whom, and its state. */
    static final class Invite {
        String recordId;
        String iotId;
        String ownerId;
        String targetId;
        /** The device as the owner's home lists it (a copy). */
        Map<String, Object> device;
        int status = WAITING;
        long gmtCreate;
        long gmtModified;
        boolean readByTarget;
        boolean deletedByTarget;
    }

    static final class State {
        final List<Invite> sent = new ArrayList<>();
        final List<Invite> received = new ArrayList<>();
    }

    private Shares() {
    }

    static void install() {
        Cloud.on("/uc/shareDevicesAndScenes", Shares::share);
        Cloud.on("/uc/listBindingByDev", Shares::bindings);
        Cloud.on("/living/user/device/shared/query", Shares::sharedDevices);
        Cloud.on("/uc/unbindByManager", Shares::unbindByManager);
        Cloud.on("/uc/getShareNoticeList", Shares::notices);
        Cloud.on("/uc/confirmShare", Shares::confirm);
        Cloud.on("/uc/getByAccountAndDev", Shares::binding);
        // The account's own unbind of a device belongs to the device area: it keeps that answer.
        final Cloud.Handler ownUnbind = Cloud.handler("/uc/unbindAccountAndDev");
        Cloud.on("/uc/unbindAccountAndDev", call -> {
            Invite invite = received(call, String.valueOf(call.require("iotId")));
            if (invite == null) {
                if (ownUnbind == null) {
                    throw new Cloud.Fault(Cloud.NOT_FOUND, "no device " + call.params.opt("iotId"));
                }
                return ownUnbind.handle(call);
            }
            remove(invite);
            return true;
        });
    }

    static State state(Account account) {
        return account.store(State.class);
    }

    static State state(Cloud.Call call) throws Cloud.Fault {
        if (call.account == null) {
            throw new Cloud.Fault(Cloud.NOT_SIGNED_IN, "not signed in");
        }
        return state(call.account);
    }

    /** The device with this iotId in the account's homes, or null. */
    static Map<String, Object> ownDevice(Account account, String iotId) {
        for (Homes.Home home : account.store(Homes.State.class).homes) {
            for (Map<String, Object> element : home.elements) {
                if ("DEVICE".equals(element.get("elementType")) && iotId.equals(String.valueOf(element.get("iotId")))) {
                    return element;
                }
            }
        }
        return null;
    }

    /** The user who has the device in a home, or null. */
    static String ownerOf(String iotId) {
        for (Map.Entry<String, Account> entry : Cloud.accounts().entrySet()) {
            if (ownDevice(entry.getValue(), iotId) != null) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** The accounts the device is shared with (accepted invitations). */
    static List<String> sharedUsers(String ownerId, String iotId) {
        List<String> users = new ArrayList<>();
        for (Invite invite : state(Cloud.account(ownerId)).sent) {
            if (invite.status == ACCEPTED && invite.iotId.equals(iotId)) {
                users.add(invite.targetId);
            }
        }
        return users;
    }

    /** The devices shared with the user (accepted), as the owner's home lists them, for the user's device lists. */
    public static List<Map<String, Object>> sharedWith(String userId) {
        synchronized (Cloud.class) {
            List<Map<String, Object>> devices = new ArrayList<>();
            for (Invite invite : state(Cloud.account(userId)).received) {
                if (invite.status == ACCEPTED) {
                    devices.add(sharedDevice(invite));
                }
            }
            return devices;
        }
    }

    private static Map<String, Object> sharedDevice(Invite invite) {
        Map<String, Object> device = new LinkedHashMap<>(invite.device);
        device.put("iotId", invite.iotId);
        device.put("owned", 0);
        device.put("myRole", "member");
        device.put("description", "Shared by " + alias(invite.ownerId));
        return device;
    }

    static String alias(String userId) {
        String loginId = Accounts.loginIdOf(userId);
        return loginId == null ? userId : loginId;
    }

    static String deviceName(Map<String, Object> device) {
        for (String key : new String[]{"nickName", "productName", "deviceName"}) {
            Object name = device.get(key);
            if (name != null && !String.valueOf(name).isEmpty()) {
                return String.valueOf(name);
            }
        }
        return String.valueOf(device.get("iotId"));
    }

    private static List<String> strings(Cloud.Call call, String name) throws Cloud.Fault {
        Object value = call.require(name);
        if (!(value instanceof JSONArray) || ((JSONArray) value).length() == 0) {
            throw new Cloud.Fault(Cloud.BAD_REQUEST, "bad parameter " + name);
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < ((JSONArray) value).length(); i++) {
            list.add(((JSONArray) value).optString(i));
        }
        return list;
    }

    private static int number(Cloud.Call call, String name, int min) throws Cloud.Fault {
        Object value = call.require(name);
        if (!(value instanceof Number) || ((Number) value).intValue() < min) {
            throw new Cloud.Fault(Cloud.BAD_REQUEST, "bad parameter " + name + ": " + value);
        }
        return ((Number) value).intValue();
    }

    /** A page (pageNo from 1) of the list: total, pageNo, pageSize and the items under key. */
    static Map<String, Object> page(Cloud.Call call, List<?> all, String key) throws Cloud.Fault {
        int pageNo = number(call, "pageNo", 1);
        int pageSize = number(call, "pageSize", 1);
        int from = (int) Math.min(all.size(), (pageNo - 1L) * pageSize);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("total", all.size());
        answer.put("pageNo", pageNo);
        answer.put("pageSize", pageSize);
        answer.put(key, new ArrayList<>(all.subList(from, (int) Math.min(all.size(), (long) from + pageSize))));
        return answer;
    }

    /** accountAttr (e-mail, or phone number with mobileLocationCode), accountAttrType EMAIL|MOBILE, iotIdList. */
    private static Object share(Cloud.Call call) throws Cloud.Fault {
        State mine = state(call);
        String type = String.valueOf(call.require("accountAttrType"));
        String account = String.valueOf(call.require("accountAttr")).trim();
        String loginId;
        if ("EMAIL".equals(type)) {
            loginId = account;
        } else if ("MOBILE".equals(type)) {
            loginId = call.require("mobileLocationCode") + "-" + account;
        } else {
            throw new Cloud.Fault(Cloud.BAD_REQUEST, "bad parameter accountAttrType: " + type);
        }
        List<String> iotIds = strings(call, "iotIdList");
        if (iotIds.size() > MAX_DEVICES) {
            throw new Cloud.Fault(Cloud.BAD_REQUEST, "at most " + MAX_DEVICES + " devices at once");
        }
        String targetId = Accounts.userIdOf(loginId);
        if (targetId == null) {
            throw new Cloud.Fault(Cloud.NOT_FOUND, "no account " + account);
        }
        String ownerId = userIdOf(call);
        if (targetId.equals(ownerId)) {
            throw new Cloud.Fault(Cloud.BAD_REQUEST, "a device can't be shared with its owner");
        }
        List<Map<String, Object>> devices = new ArrayList<>();
        for (String iotId : iotIds) {
            Map<String, Object> device = ownDevice(call.account, iotId);
            if (device == null) {
                throw new Cloud.Fault(Cloud.NOT_FOUND, "no device " + iotId);
            }
            devices.add(device);
        }
        State theirs = state(Cloud.account(targetId));
        long now = System.currentTimeMillis();
        for (Map<String, Object> device : devices) {
            Invite invite = new Invite();
            invite.recordId = String.valueOf(LAST_ID.incrementAndGet());
            invite.iotId = String.valueOf(device.get("iotId"));
            invite.ownerId = ownerId;
            invite.targetId = targetId;
            invite.device = new LinkedHashMap<>(device);
            invite.gmtCreate = now;
            invite.gmtModified = now;
            mine.sent.add(invite);
            theirs.received.add(invite);
        }
        return true;
    }

    private static String userIdOf(Cloud.Call call) {
        for (Map.Entry<String, Account> entry : Cloud.accounts().entrySet()) {
            if (entry.getValue() == call.account) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** iotId, pageNo, pageSize, owned 0: the accounts the caller's device is shared with. */
    private static Object bindings(Cloud.Call call) throws Cloud.Fault {
        State mine = state(call);
        String iotId = String.valueOf(call.require("iotId"));
        if (ownDevice(call.account, iotId) == null) {
            throw new Cloud.Fault(Cloud.NOT_FOUND, "no device " + iotId);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        List<Map<String, Object>> users = new ArrayList<>();
        for (Invite invite : mine.sent) {
            if (invite.status == ACCEPTED && invite.iotId.equals(iotId)) {
                Map<String, Object> user = new LinkedHashMap<>();
                user.put("iotId", iotId);
                user.put("identityId", invite.targetId);
                user.put("identityAlias", alias(invite.targetId));
                user.put("description", "Shared since " + format.format(new Date(invite.gmtModified)));
                user.put("gmtModified", String.valueOf(invite.gmtModified));
                users.add(user);
            }
        }
        return page(call, users, "data");
    }

    /** iotId: the caller's binding of the device (its own, owned 1, or shared with it, owned 0); 2063 for none. */
    private static Object binding(Cloud.Call call) throws Cloud.Fault {
        state(call);
        String iotId = String.valueOf(call.require("iotId"));
        Map<String, Object> device = ownDevice(call.account, iotId);
        if (device != null) {
            device = new LinkedHashMap<>(device);
            device.put("owned", 1);
        } else {
            Invite invite = received(call, iotId);
            if (invite == null) {
                throw new Cloud.Fault(Plugins.NOT_BOUND, "no device " + iotId + " of this account");
            }
            device = sharedDevice(invite);
        }
        device.put("identityId", userIdOf(call));
        return device;
    }

    /** pageNo, pageSize: the devices shared with the caller. */
    private static Object sharedDevices(Cloud.Call call) throws Cloud.Fault {
        state(call);
        return page(call, sharedWith(userIdOf(call)), "data");
    }

    /** targetIdentityId, iotIdList: the owner stops sharing these devices with that account. */
    private static Object unbindByManager(Cloud.Call call) throws Cloud.Fault {
        State mine = state(call);
        String targetId = String.valueOf(call.require("targetIdentityId"));
        List<String> iotIds = strings(call, "iotIdList");
        List<Invite> gone = new ArrayList<>();
        for (Invite invite : mine.sent) {
            if (invite.targetId.equals(targetId) && iotIds.contains(invite.iotId) && invite.status == ACCEPTED) {
                gone.add(invite);
            }
        }
        if (gone.isEmpty()) {
            throw new Cloud.Fault(Cloud.NOT_FOUND, "not shared with " + targetId);
        }
        for (Invite invite : gone) {
            remove(invite);
        }
        return true;
    }

    private static void remove(Invite invite) {
        state(Cloud.account(invite.ownerId)).sent.remove(invite);
        state(Cloud.account(invite.targetId)).received.remove(invite);
    }

    /** The accepted share of the device with the caller, or null. */
    private static Invite received(Cloud.Call call, String iotId) throws Cloud.Fault {
        for (Invite invite : state(call).received) {
            if (invite.status == ACCEPTED && invite.iotId.equals(iotId)) {
                return invite;
            }
        }
        return null;
    }

    static Map<String, Object> notice(Invite invite) {
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("recordId", invite.recordId);
        notice.put("gmtCreate", String.valueOf(invite.gmtCreate));
        notice.put("targetId", invite.iotId);
        notice.put("deviceName", deviceName(invite.device));
        notice.put("initiatorAlias", alias(invite.ownerId));
        notice.put("status", invite.status);
        return notice;
    }

    /** The caller's invitations that are not cleared, newest first. */
    static List<Invite> notices(State state) {
        List<Invite> list = new ArrayList<>();
        for (int i = state.received.size() - 1; i >= 0; i--) {
            if (!state.received.get(i).deletedByTarget) {
                list.add(state.received.get(i));
            }
        }
        return list;
    }

    /** pageNo, pageSize: the caller's share invitations, newest first. */
    private static Object notices(Cloud.Call call) throws Cloud.Fault {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Invite invite : notices(state(call))) {
            list.add(notice(invite));
        }
        return page(call, list, "data");
    }

    /** recordIdList, agree 1|0: answers the caller's waiting invitations; data is the answered ones. */
    private static Object confirm(Cloud.Call call) throws Cloud.Fault {
        State mine = state(call);
        List<String> ids = strings(call, "recordIdList");
        int agree = number(call, "agree", 0);
        if (agree > 1) {
            throw new Cloud.Fault(Cloud.BAD_REQUEST, "bad parameter agree: " + agree);
        }
        List<Invite> answered = new ArrayList<>();
        for (String id : ids) {
            Invite found = null;
            for (Invite invite : mine.received) {
                if (invite.recordId.equals(id)) {
                    found = invite;
                }
            }
            if (found == null) {
                throw new Cloud.Fault(Cloud.NOT_FOUND, "no invitation " + id);
            }
            if (found.status != WAITING) {
                throw new Cloud.Fault(Cloud.BAD_REQUEST, "invitation " + id + " is already answered");
            }
            answered.add(found);
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Invite invite : answered) {
            invite.status = agree == 1 ? ACCEPTED : DECLINED;
            invite.gmtModified = System.currentTimeMillis();
            invite.readByTarget = true;
            data.add(notice(invite));
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("data", data);
        return answer;
    }
}
