package com.brirolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirolor.call.CloudCall;
import com.brirolor.call.CloudCallListener;
import com.brirolor.call.CloudCallService;
import com.brirolor.http.Callback;
import com.brirolor.http.DataPacket;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.Result;
import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;
import com.brirolor.mobileapi.base.PrivateApi;
import com.brirolor.mobileapi.base.PublicApi;
import com.brirolor.mobileapi.pri.HouseAndRoom;
import com.brirolor.mobileapi.pri.SubSystemModel;
import com.brirolor.mobileapi.pub.Login;
import com.brirolor.smartentry.SmartEntryApi;
import com.brirolor.smartentry.entity.OpenDoorLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The door-cloud session as MainFragmentSecond runs it (public login, private login on the host it
 * set, sub-systems, cloud-call account, connect) and a network unlock against the server
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorCloudTest {

    private static final String PHONE = "13800000001";
    private static final String PWD = "123456";

    private String token;
    private String uid;

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        StubServer.reset();
        PublicApi.setDebugMode();
    }

    @Test
    public void sessionLogsInOnThePrivateHostAndConnectsTheCloudCall() {
        login();
        assertNotNull(token);
        assertNotNull(uid);

        ResultList<SubSystemModel> subSystems = await(PrivateApi.getSubSystemList()).body();
        assertTrue(subSystems.isState());
        SmartEntryApi.init(subSystems.getData().get(0).getSubSystemHost());

        Robolectric.buildService(CloudCallService.class).create();
        List<String> events = new ArrayList<>();
        CloudCallService.addCloudCallListener((CloudCallListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {CloudCallListener.class},
                (proxy, method, args) -> method.getDeclaringClass() == Object.class
                        ? method.invoke(this, args) : events.add(method.getName())));
        assertTrue(PrivateApi.getSubSystemConfig(token, 0));
        CloudCall.connect();
        assertTrue(CloudCall.isConnected());
        assertEquals(List.of("connectionSuccess"), events);
    }

    @Test
    public void networkUnlockShowsInTheUnlockLog() {
        login();
        SmartEntryApi.init(await(PrivateApi.getSubSystemList()).body().getData().get(0).getSubSystemHost());
        assertTrue(await(SmartEntryApi.getUnlockLog(token, 1, 10)).body().getData().getList().isEmpty());

        Result unlock = await(PrivateApi.toUnlock("EQ2801", uid, token)).body();
        assertTrue(unlock.getMsg(), unlock.isState());
        // A door outside the resident's community is refused and not logged.
        assertFalse(await(PrivateApi.toUnlock("EQ9999", uid, token)).body().isState());

        ResultObj<DataPacket<OpenDoorLog>> log = await(SmartEntryApi.getUnlockLog(token, 1, 10)).body();
        assertTrue(log.isState());
        assertEquals(1, log.getData().getList().size());
        OpenDoorLog entry = log.getData().getList().get(0);
        assertEquals(3, entry.getOType());
        assertTrue(entry.getAddress().contains("东门"));
        assertTrue(entry.getCreateTime().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        assertTrue(await(SmartEntryApi.getUnlockLog(token, 2, 10)).body().getData().getList().isEmpty());
    }

    /** PublicApi.toLogin, then PrivateApi.toLogin with the private host the first reply named. */
    private void login() {
        ResultObj<Login> publicLogin = await(PublicApi.toLogin(PHONE, PWD)).body();
        assertTrue(publicLogin.isState());
        String priUrl = publicLogin.getData().getPrivateHost();
        ResultObj<HouseAndRoom> privateLogin = await(PrivateApi.toLogin(PHONE, PWD, 3, priUrl)).body();
        assertTrue(privateLogin.isState());
        token = privateLogin.getData().getToken();
        uid = privateLogin.getData().getHouse().getID();
    }

    /** Enqueues the call and runs the main looper until its callback came (bounded wait). */
    private static <T> Response<T> await(RequestCall<T> call) {
        AtomicReference<Object> outcome = new AtomicReference<>();
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(RequestCall<T> c, Response<T> response) {
                outcome.set(response);
            }

            @Override
            public void onFailure(RequestCall<T> c, Throwable t) {
                outcome.set(t);
            }
        });
        long end = System.currentTimeMillis() + 10_000;
        while (outcome.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (outcome.get() instanceof Throwable) {
            throw new AssertionError((Throwable) outcome.get());
        }
        assertNotNull("no answer within 10 s", outcome.get());
        @SuppressWarnings("unchecked")
        Response<T> response = (Response<T>) outcome.get();
        return response;
    }
}
