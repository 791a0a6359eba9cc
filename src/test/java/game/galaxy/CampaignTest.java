/*
 * Checks Campaign's level records over the shipped level list: creation, save and load, best time,
 * and the last level. setUp must load the level list before Campaign.create, which builds the 30
 * levels with their pars and coin counts.
 */
package game.galaxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import testsupport.GdxTest;

/** Campaign progress: "completed" is the flag that opens a planet on the map. */
class CampaignTest {

    @TempDir
    Path dir;

    @BeforeEach
    void setUp() {
        GdxTest.install(dir);
        LevelLoader.loadLevelList("level/levels.txt");
        Campaign.create();
    }

    @Test
    void createdCampaignSavesAndLoadsWithTheNextLevelUnlocked() {
        assertEquals(30, Campaign.getLevelCount());
        assertTrue(Campaign.isCompleted(0), "the first planet starts open");
        assertFalse(Campaign.isCompleted(1));
        // Pars from levels.txt and coin counts from the coin files, down to the last cluster.
        assertEquals(50, Campaign.getPar(29));
        assertEquals(10, Campaign.getCoinCount(29));

        // Level 0 is completed with time 12 and 3 stars, and unlockNext then marks level 1
        // completed. Save followed by load must keep all of this.
        Campaign.completeLevel(0, true, 12, 3);
        Campaign.unlockNext(0);
        Campaign.save();
        Campaign.load();

        assertTrue(Campaign.isUnlocked(0));
        assertEquals(12, Campaign.getBestMoves(0));
        assertEquals(3, Campaign.getStars(0));
        assertTrue(Campaign.isCompleted(1), "the next planet is open");
        assertFalse(Campaign.isCompleted(2));
        assertEquals(50, Campaign.getPar(29));
        assertEquals(10, Campaign.getCoinCount(29));
    }

    @Test
    void bestTimeKeepsTheSmallerPositiveTime() {
        Campaign.completeLevel(3, true, 20, 1);
        // A slower 25 keeps the best time at 20, while the stars go to 2.
        Campaign.completeLevel(3, true, 25, 2);
        assertEquals(20, Campaign.getBestMoves(3));
        assertEquals(2, Campaign.getStars(3));
        // A time of 0 does not replace the best time.
        Campaign.completeLevel(3, true, 0, 2);
        assertEquals(20, Campaign.getBestMoves(3));
        Campaign.completeLevel(3, true, 15, 2);
        assertEquals(15, Campaign.getBestMoves(3));
    }

    @Test
    void lastLevelHasNoNext() {
        assertFalse(Campaign.isLastLevel(28));
        assertTrue(Campaign.isLastLevel(29));
        // unlockNext on 28 opens 29. Level 29 has no next level, and the call on it must return
        // without throwing.
        Campaign.unlockNext(28);
        assertTrue(Campaign.isCompleted(29));
        Campaign.unlockNext(29);
    }
}
