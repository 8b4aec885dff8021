/*
 * Handles using this item on a block face. It takes the part host at the clicked position and the
 * part on the clicked face. A ThroughputMonitorPart gets the activation forwarded to it, and any
 * other part that MonitorRefs resolves to an IMonitorRef has its routine cycled. In every other
 * case the method returns PASS. Both actions run only when level.f_46443_ is false and the context
 * has a player.
 */
package com.velbenia.aetm.Items;

import appeng.api.parts.IPart;
import appeng.api.parts.IPartHost;

import com.velbenia.aetm.Parts.IMonitorRef;
import com.velbenia.aetm.Parts.MonitorRefs;
import com.velbenia.aetm.Parts.ThroughputMonitorPart;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

/**
 * The same item works on monitor parts directly and on any part that MonitorRefs can link to a
 * monitor.
 */
public class ThroughputMonitorConfigurator extends Item {

    public ThroughputMonitorConfigurator(Properties props) {
        super(props.m_41487_(1));
    }

    @Override
    @NotNull
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        BlockPos pos = ctx.m_8083_();
        Direction face = ctx.m_43719_();
        // PASS when the clicked block entity is not a part host or the face has no part, so the
        // use is left to other handling.
        if (!(level.m_7702_(pos) instanceof IPartHost host)) {
            return InteractionResult.PASS;
        }
        IPart part = host.getPart(face);
        if (part == null) {
            return InteractionResult.PASS;
        }
        if (part instanceof ThroughputMonitorPart monitor) {
            if (!level.f_46443_ && ctx.m_43723_() != null) {
                monitor.onPartActivate(ctx.m_43723_(), ctx.m_43724_(), ctx.m_43720_());
            }
            // The monitor branch returns this result even when the guard above skipped the call,
            // for example with no player.
            return InteractionResult.m_19078_(level.f_46443_);
        }
        IMonitorRef ref = MonitorRefs.of(part);
        // Unlike the monitor branch, this one needs the guard to pass before it returns a result.
        // With f_46443_ true or no player, it falls through to PASS.
        if (ref != null && !level.f_46443_ && ctx.m_43723_() != null) {
            ref.cycleRoutineByConfigurator(ctx.m_43723_(), ctx.m_43724_(), ctx.m_43720_());
            return InteractionResult.m_19078_(level.f_46443_);
        }
        return InteractionResult.PASS;
    }
}
