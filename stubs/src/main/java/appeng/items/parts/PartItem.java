// Stand-in for AE2's PartItem: an item that creates a part of one class.
package appeng.items.parts;

import appeng.api.parts.IPart;
import appeng.api.parts.IPartItem;

import java.util.function.Function;

import net.minecraft.world.item.Item;

/**
 * Unlike AE2's PartItem, this stub places no part when used on a block.
 */
public class PartItem<T extends IPart> extends Item implements IPartItem<T> {
    private final Class<T> partClass;
    private final Function<IPartItem<T>, T> factory;

    public PartItem(Item.Properties properties, Class<T> partClass, Function<IPartItem<T>, T> factory) {
        super(properties);
        this.partClass = partClass;
        this.factory = factory;
    }

    @Override public Class<T> getPartClass() { return partClass; }
    @Override public T createPart() { return factory.apply(this); }
}
