package app.collections;

import base.CollectionBase;

import java.util.List;

public interface ExtendedList extends List, CollectionBase {
}
