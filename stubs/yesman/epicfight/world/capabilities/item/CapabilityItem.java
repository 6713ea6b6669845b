// Stand-in for Epic Fight's CapabilityItem, the capability of a weapon.
package yesman.epicfight.world.capabilities.item;

public class CapabilityItem {
}
