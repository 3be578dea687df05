package org.litepal.crud;

/**
 * Stand-in for LitePal (org.litepal.crud.LitePalSupport), the base class of models stored by
 * the ORM (one table per class, one column per field). The app calls none of its CRUD methods,
 * so only the base type is provided.
 */
public class LitePalSupport {
}
