// Stand-in for Minecraft's PlayerEntity: a living entity with an inventory.
package net.minecraft;

public class PlayerEntity extends LivingEntity {

    public final PlayerInventory inventory = new PlayerInventory();
    public boolean spectator;

    public PlayerInventory method_31548() { return inventory; }

    public boolean method_7325() { return spectator; }
}
