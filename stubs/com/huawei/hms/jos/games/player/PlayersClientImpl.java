// Stand-in for Huawei Mobile Services (game services): the current player is the signed-in account; player
// events are logged and answer a transaction id. Tasks finish on the main looper.
package com.huawei.hms.jos.games.player;

import android.util.Log;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

import java.util.UUID;

public class PlayersClientImpl {
    private static final String TAG = "PlayersClient";
    private final AuthHuaweiId account;

    public PlayersClientImpl(AuthHuaweiId account) {
        this.account = account;
    }

    private <T> Task<T> notSignedIn() {
        return Task.failure(new ApiException(new Status(HuaweiIdAuthService.SIGN_IN_REQUIRED)));
    }

    public Task<Player> getCurrentPlayer() {
        if (account == null) {
            return notSignedIn();
        }
        return Task.success(new Player(account.getOpenId(), account.getDisplayName(), String.valueOf(System.currentTimeMillis())));
    }

    // an account signs in only after its real-name check (else sign-in answers 7021)
    public Task<PlayerExtraInfo> getPlayerExtraInfo(String transactionId) {
        if (account == null) {
            return notSignedIn();
        }
        Log.i(TAG, "getPlayerExtraInfo " + transactionId);
        // Fixed answer whatever the transaction id: real-name and adult true, duration 0; the real
        // client asks the server.
        return Task.success(new PlayerExtraInfo(account.getOpenId(), true, true, 0));
    }

    // GAMEBEGIN opens a transaction; GAMEEND names the one it closes
    public Task<String> submitPlayerEvent(String playerId, String eventId, String eventType) {
        if (account == null) {
            return notSignedIn();
        }
        String transactionId = "GAMEBEGIN".equals(eventType) ? UUID.randomUUID().toString() : eventId;
        Log.i(TAG, "submitPlayerEvent " + eventType + " " + playerId + " " + transactionId);
        return Task.success("{\"transactionId\":\"" + transactionId + "\"}");
    }
}
