// Stand-in for AE2's AbstractDisplayPart: a screen-faced part whose model follows its power and channel state.
package appeng.parts.reporting;

import appeng.api.parts.IPartItem;
import appeng.api.parts.IPartModel;
import appeng.core.AppEng;
import appeng.parts.AEBasePart;

import net.minecraft.resources.ResourceLocation;

public abstract class AbstractDisplayPart extends AEBasePart {
    protected static final ResourceLocation MODEL_STATUS_OFF = AppEng.makeId("part/display_status_off");
    protected static final ResourceLocation MODEL_STATUS_ON = AppEng.makeId("part/display_status_on");
    protected static final ResourceLocation MODEL_STATUS_HAS_CHANNEL = AppEng.makeId("part/display_status_has_channel");

    private final boolean requireChannel;

    public AbstractDisplayPart(IPartItem<?> partItem, boolean requireChannel) {
        super(partItem);
        this.requireChannel = requireChannel;
    }

    /** Off without an active node; on an active grid every node has its channel. */
    protected IPartModel selectModel(IPartModel off, IPartModel on, IPartModel hasChannel) {
        if (!isActive()) return off;
        return requireChannel ? hasChannel : on;
    }
}
