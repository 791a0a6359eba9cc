/*
 * Holds one level's progress and setup values: completed and unlocked flags, best move count, par,
 * stars and coin count. Every field starts at false or zero. initialize sets all of them except
 * unlocked in one call, and each setter changes a single field. toString writes the six values in
 * a fixed order through one reused builder.
 */
package game.galaxy;

import com.badlogic.gdx.utils.StringBuilder;

public class Level {
    private boolean completed;
    private boolean unlocked;
    private int bestMoves;
    private int par;
    private int stars;
    private int coinCount;

    private final StringBuilder builder;

    public Level() {
        completed = false;
        unlocked = false;
        bestMoves = 0;
        par = 0;
        stars = 0;
        coinCount = 0;

        builder = new StringBuilder(128);
    }

    public int getStars() {
        return stars;
    }

    public int getCoinCount() {
        return coinCount;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public int getBestMoves() {
        return bestMoves;
    }

    public int getPar() {
        return par;
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * unlocked is not touched, so a level reset through here keeps its unlock state.
     */
    public void initialize(boolean completed, int bestMoves, int par, int stars, int coinCount) {
        this.completed = completed;
        this.bestMoves = bestMoves;
        this.par = par;
        this.stars = stars;
        this.coinCount = coinCount;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public void setCoinCount(int coinCount) {
        this.coinCount = coinCount;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public void setBestMoves(int bestMoves) {
        this.bestMoves = bestMoves;
    }

    public void setPar(int par) {
        this.par = par;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    @Override
    public String toString() {
        // Clear the builder.
        builder.delete(0, builder.length);

        // Example: a new level after initialize(false, 0, 999, 0, 0) gives "[false, false, 0, 999,
        // 0, 0]", in the order completed, unlocked, bestMoves, par, stars, coinCount.
        builder.append("[").append(completed).append(", ")
                .append(unlocked).append(", ")
                .append(bestMoves).append(", ")
                .append(par).append(", ")
                .append(stars).append(", ")
                .append(coinCount).append("]");

        return builder.toString();
    }
}
