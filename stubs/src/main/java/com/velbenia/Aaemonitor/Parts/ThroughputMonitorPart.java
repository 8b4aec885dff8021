// Stand-in for a provider addon's throughput monitor part (mod id "aaemonitor"): an AE2 monitor that reports
// the change of the network's stock over its work routine. Present when "aaemonitor" is in standin.mods.
package com.velbenia.Aaemonitor.Parts;

import appeng.api.networking.IGridNode;
import appeng.api.networking.ticking.IGridTickable;
import appeng.api.networking.ticking.TickRateModulation;
import appeng.api.networking.ticking.TickingRequest;
import appeng.api.parts.IPartItem;
import appeng.items.parts.PartItem;
import appeng.parts.reporting.AbstractMonitorPart;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class ThroughputMonitorPart extends AbstractMonitorPart implements IGridTickable {
    public static final PartItem<ThroughputMonitorPart> ITEM =
            new PartItem<>(new Item.Properties(), ThroughputMonitorPart.class, ThroughputMonitorPart::new);

    public enum WorkRoutine {
        TICK(1), SECOND(20), MINUTE(1200), TEN_MINUTES(12000);

        final int ticks;

        WorkRoutine(int ticks) {
            this.ticks = ticks;
        }
    }

    private WorkRoutine workRoutine = WorkRoutine.SECOND;
    private double lastReportedValue;
    private long lastAmount;
    private int elapsed;

    public ThroughputMonitorPart(IPartItem<?> partItem) {
        super(partItem, true);
        getMainNode().addService(IGridTickable.class, this);
    }

    @Override
    public TickingRequest getTickingRequest(IGridNode node) { return new TickingRequest(1, 1, false); }

    @Override
    public TickRateModulation tickingRequest(IGridNode node, int ticksSinceLastCall) {
        elapsed += ticksSinceLastCall;
        if (elapsed >= workRoutine.ticks) {
            long amount = getAmount();
            lastReportedValue = (double) (amount - lastAmount) * workRoutine.ticks / elapsed;
            lastAmount = amount;
            elapsed = 0;
        }
        return TickRateModulation.SAME;
    }

    /** The addon's configurator behaviour: any use with an item in hand while a key is shown cycles the routine. */
    @Override
    public boolean onUseItemOn(ItemStack heldItem, Player player, InteractionHand hand, Vec3 pos) {
        if (getDisplayed() == null) return super.onUseItemOn(heldItem, player, hand, pos);
        workRoutine = WorkRoutine.values()[(workRoutine.ordinal() + 1) % WorkRoutine.values().length];
        elapsed = 0;
        return true;
    }
}
