/*
 * Declares an empty final class with no members.
 */
package framework.client;

public final class ShopClient$$ExternalSyntheticBackport0
{
}
