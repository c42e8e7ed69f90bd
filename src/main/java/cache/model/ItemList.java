/*
 * Creates its ArrayList lazily on the first addItem, so getItems returns null until then. getItem
 * returns null when there are no items or when id is at or past the size.
 */
package cache.model;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemList<T> implements Sequence<T> {

    protected List<T> items;
    protected boolean loaded = false;

    public T getItem(int id){
        if(hasItems()&&id<items.size()){
            return items.get(id);
        }
        return null;
    }

    public List<T> getItems(){
        return items;
    }

    public void addItem(T item){
        if(items==null)
            items = new ArrayList<>();
        items.add(item);
    }

    public boolean hasItems(){
        return (items!=null&&items.size()>0);
    }

}
