/**
 * BossEnemy's name for Actor's damage rule: Monster.calcDamage is Actor.computeBonus.
 */
final class Monster extends Actor {
    private Monster() {
    }
}
