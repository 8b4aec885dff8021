/*
 * Item that, used on a face of an AE part host, sends the click to the part on that face. A
 * ThroughputMonitorPart receives it through onUseItemOn, and any other part that MonitorRefs.of
 * turns into a non-null IMonitorRef gets cycleRoutineByConfigurator. These calls run only on the
 * server with a player present; other clicks pass on.
 */
package com.velbenia.monitornet.Items;

import appeng.api.parts.IPart;
import appeng.api.parts.IPartHost;

import com.velbenia.monitornet.Parts.IMonitorRef;
import com.velbenia.monitornet.Parts.MonitorRefs;
import com.velbenia.monitornet.Parts.ThroughputMonitorPart;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

public class ThroughputMonitorConfigurator extends Item {

    public ThroughputMonitorConfigurator(Properties properties) {
        // Stack size is forced to 1 whatever properties the caller passes in.
        super(properties.stacksTo(1));
    }

    @Override
    public @NotNull InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Direction side = context.getClickedFace();

        if (level.getBlockEntity(pos) instanceof IPartHost host) {
            IPart part = host.getPart(side);
            if (part == null) {
                return InteractionResult.PASS;
            }

            // The monitor part returns success on both sides, even when the server-side call is
            // skipped because no player is present.
            if (part instanceof ThroughputMonitorPart own) {
                if (!level.isClientSide && context.getPlayer() != null) {
                    own.onUseItemOn(context.getItemInHand(), context.getPlayer(),
                            context.getHand(), context.getClickLocation());
                }
                return InteractionResult.sidedSuccess(level.isClientSide);
            } else {
                IMonitorRef ref = MonitorRefs.of(part);
                // On the client this condition is always false, so the client returns PASS for
                // such a part while the server returns success.
                if (ref != null && !level.isClientSide && context.getPlayer() != null) {
                    ref.cycleRoutineByConfigurator(context.getPlayer(), context.getHand(), context.getClickLocation());
                    return InteractionResult.sidedSuccess(level.isClientSide);
                }
            }
        }

        return InteractionResult.PASS;
    }
}
