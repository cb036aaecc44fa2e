/*
 * An empty interface that gives list item classes one shared type.
 */
package app.model;

public interface AppListItem {
}
