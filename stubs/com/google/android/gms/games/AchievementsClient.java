// Stand-in for Play Games Services v2 (not served here; a sign-in service is not rebuilt): it starts
// signed out and signs in only the player a test has given it.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Keeps unlocks and increments per achievement id. */
public class AchievementsClient {
    public static final Set<String> sUnlocked = new HashSet<>();
    public static final Map<String, Integer> sSteps = new HashMap<>();

    public void unlock(String id) {
        sUnlocked.add(id);
    }

    public void increment(String id, int numSteps) {
        Integer steps = sSteps.get(id);
        // Increments are uncapped here. Real increments stop at the total steps.
        sSteps.put(id, (steps == null ? 0 : steps) + numSteps);
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"));
    }
}
