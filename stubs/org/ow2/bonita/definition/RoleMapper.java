/*
 * Stand-in: the workflow engine's RoleMapper interface, which no registry serves. The editor's class
 * wizards only name it, as the interface a generated class implements; it has no members here.
 */
package org.ow2.bonita.definition;

public interface RoleMapper {
}
