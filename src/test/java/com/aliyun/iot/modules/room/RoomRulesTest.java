/*
 * Drives the room module's create, sort, delete and candidate-list calls for a signed-in account
 * and checks the codes and device lists that come back. Each module call goes through answer,
 * which gives the call a callback that records "ok" or the error code, then settles the cloud and
 * main looper so the result is in before it is read. Rooms and device placement are read back
 * through the RoomsTabTest and Devices helpers, and tearDown clears shared state after each test.
 */
package com.aliyun.iot.modules.room;

import static org.junit.Assert.assertEquals;

import com.aliyun.iot.ilop.page.device.home.tab.room.RoomsTabTest;
import com.aliyun.iot.modules.api.IRoomModule;
import com.aliyun.iot.modules.api.model.HomeDeviceModel;
import com.aliyun.iot.modules.api.room.response.GetNotRoomDeviceListResponse;
import com.aliyun.iot.modules.base.ModuleManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloud.Devices;
import testsupport.HomePages;
import testsupport.StandIns;
import unnamed.ApiCallback;

/** The cloud's room rules through the app's room module: names, the 20-room cap, order, membership. */
@RunWith(RobolectricTestRunner.class)
public class RoomRulesTest {
    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so module, login and cloud state from one test does
        // not leak into the next.
        StandIns.reset();
    }

    @Test
    public void namesHaveOneToTwentyCharactersAHomeAtMostTwentyRoomsAndAnOrderNamesEachRoomOnce() throws Exception {
        HomePages.signedIn("u1");
        String homeId = HomePages.addHome("Home A");
        // The name is 21 characters long, one past the limit, so the call fails with 400.
        assertEquals("400", answer(cb -> module().createRoom(homeId, "A room name of 21 ch.", null, cb)));
        // A name of only spaces also fails, so blank text does not count toward the one-character
        // minimum.
        assertEquals("400", answer(cb -> module().createRoom(homeId, "   ", null, cb)));
        // i runs from 6 through 19, which is 14 creates; the size check of 20 below holds only if
        // the new home already has six rooms and every create succeeds.
        for (int i = 6; i < 20; i++) {
            answer(cb -> module().createRoom(homeId, "Room", null, cb));
        }
        // With 20 rooms in place, a 21st create fails even though the name is valid.
        assertEquals("400", answer(cb -> module().createRoom(homeId, "One more", null, cb)));
        assertEquals(20, RoomsTabTest.rooms().size());
        // The order names only two of the 20 rooms, so the cloud rejects it with 400.
        assertEquals("400", answer(cb -> module().sortRoomList(homeId, Arrays.asList(RoomsTabTest.room(1), RoomsTabTest.room(0)), cb)));
        // An unknown room id gives 404, not 400.
        assertEquals("404", answer(cb -> module().deleteRoom(homeId, "room999", cb)));
    }

    @Test
    public void aDeviceIsInOneRoomAtMostAndTheCandidatesOfARoomAreTheAccountsOtherDevices() throws Exception {
        HomePages.signedIn("u1");
        String homeA = HomePages.addHome("Home A");
        String homeB = HomePages.addHome("Home B");
        String light = Devices.add("u1", homeA, "a1LightBulb", "light1");
        String plug = Devices.add("u1", homeB, "a1PowerPlug", "plug1");
        String sensor = Devices.add("u1", homeB, "a1Sensor", "sensor1");
        String livingRoom = RoomsTabTest.room(0);
        // The light goes into room 0 first, so the next step can show that it moves rather than
        // ends up in two rooms.
        RoomsTabTest.putInRoom(homeA, livingRoom, light);
        // Putting the light into room 1 empties room 0. The plug comes from home B, yet home A
        // counts two devices afterwards, so it is taken into home A with the room.
        RoomsTabTest.putInRoom(homeA, RoomsTabTest.room(1), light, plug);
        assertEquals(Arrays.asList(), RoomsTabTest.rooms().get(0).get("devices"));
        assertEquals(Arrays.asList(light, plug), RoomsTabTest.rooms().get(1).get("devices"));
        assertEquals(2, Devices.devicesForTests("u1", homeA).size());

        List<String> candidates = new ArrayList<>();
        // Asks for page 1, 20 per page, of devices that could join room 1. The light and plug are
        // already in it, so only the sensor is left.
        answer(cb -> module().getNotRoomDeviceList(RoomsTabTest.room(1), 1, 20, "[\"LightSwitch\"]",
                new ApiCallback<GetNotRoomDeviceListResponse>() {
                    @Override
                    public void onSuccess(GetNotRoomDeviceListResponse response) {
                        for (HomeDeviceModel device : response.getItems()) {
                            candidates.add(device.getIotId());
                        }
                        // Forwards to answer's callback so it records "ok". Without this, answer
                        // would return null.
                        cb.onSuccess(null);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        cb.onFail(code, msg);
                    }
                }));
        assertEquals(Arrays.asList(sensor), candidates);

        answer(cb -> module().deleteRoom(homeA, RoomsTabTest.room(1), cb));
        // Deleting the room leaves its former device in the home but with a null roomId.
        assertEquals(null, Devices.devicesForTests("u1", homeA).get(0).get("roomId"));
    }

    /** Runs a module call and answers "ok" or its error code. */
    public static String answer(Call call) throws Exception {
        String[] result = new String[1];
        call.run(new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                result[0] = "ok";
            }

            @Override
            public void onFail(int code, String msg) {
                result[0] = String.valueOf(code);
            }
        });
        // Module calls answer through the cloud and the main looper, so the result is read only
        // after settle has let both run.
        HomePages.settle();
        return result[0];
    }

    /**
     * Takes a raw ApiCallback so a lambda can pass the same callback to module methods with any
     * response type.
     */
    public interface Call {
        void run(ApiCallback cb);
    }

    static IRoomModule module() {
        // The registry is filled by the app's module scan, so this is only usable after
        // HomePages.signedIn has restarted the app.
        return ModuleManager.getInstance().getModule(IRoomModule.class);
    }
}
