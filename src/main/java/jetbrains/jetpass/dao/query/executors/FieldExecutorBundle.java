/*
 * A registry, per type name, of how queries over elements E are sorted and executed. Subclasses
 * call the protected add methods to register sort functions, primary fields, field cases and tuple
 * cases. Each collection is created lazily on its first add, so its getter returns null until
 * something is registered. Field and tuple cases are grouped per name, and several cases may be
 * registered under one name.
 */
package jetbrains.jetpass.dao.query.executors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jetbrains.mps.baseLanguage.closures.runtime._FunctionTypes;
import jetbrains.mps.internal.collections.runtime.ListSequence;
import jetbrains.mps.internal.collections.runtime.MapSequence;

public abstract class FieldExecutorBundle<E> {
  private final String typeName;
  /**
   * One sort function per field name; it takes the elements and a Boolean and returns a sequence.
   * A later addOrderBy for the same field replaces the earlier function.
   */
  private Map<String, _FunctionTypes._return_P2_E0<? extends Iterable<E>, ? super Iterable<E>, ? super Boolean>> mySorts;
  private List<String> myPrimaryFields;
  private Map<String, List<FieldCase<?, E>>> myFieldCases;
  private Map<String, List<TupleCase<E>>> myTupleCases;

  public FieldExecutorBundle(String typeName) {
    this.typeName = typeName;
  }

  protected void addOrderBy(final String fieldName, _FunctionTypes._return_P2_E0<? extends Iterable<E>, ? super Iterable<E>, ? super Boolean> orderBy) {
    if (getSorts() == null) {
      setSorts(MapSequence.fromMap(new HashMap<String, _FunctionTypes._return_P2_E0<? extends Iterable<E>, ? super Iterable<E>, ? super Boolean>>()));
    }
    MapSequence.fromMap(getSorts()).put(fieldName, orderBy);
  }

  /**
   * Duplicates are not filtered, so adding the same name twice lists it twice.
   */
  protected void addPrimaryField(final String fieldName) {
    if (getPrimaryFields() == null) {
      setPrimaryFields(ListSequence.fromList(new ArrayList<String>(2)));
    }
    ListSequence.fromList(getPrimaryFields()).addElement(fieldName);
  }

  protected void addFieldCaseFactory(final String fieldName, FieldCase<?, E> fieldFactory) {
    if (getFieldCases() == null) {
      // With accessOrder false, the LinkedHashMap keeps field names in the order they were first
      // registered.
      setFieldCases(MapSequence.fromMap(new LinkedHashMap<String, List<FieldCase<?, E>>>(16, 0.75f, false)));
    }
    // Appends to the existing list for this name, so repeated calls for one field keep every case
    // in registration order.
    List<FieldCase<?, E>> cf = MapSequence.fromMap(getFieldCases()).get(fieldName);
    if (cf == null) {
      cf = ListSequence.fromList(new ArrayList<FieldCase<?, E>>(2));
      MapSequence.fromMap(getFieldCases()).put(fieldName, cf);
    }
    ListSequence.fromList(cf).addElement(fieldFactory);
  }

  protected void addTupleCaseFactory(final String tupleName, TupleCase<E> tupleFactory) {
    if (getTupleCases() == null) {
      setTupleCases(MapSequence.fromMap(new LinkedHashMap<String, List<TupleCase<E>>>(16, 0.75f, false)));
    }
    List<TupleCase<E>> cf = MapSequence.fromMap(getTupleCases()).get(tupleName);
    if (cf == null) {
      cf = ListSequence.fromList(new ArrayList<TupleCase<E>>(4));
      MapSequence.fromMap(getTupleCases()).put(tupleName, cf);
    }
    ListSequence.fromList(cf).addElement(tupleFactory);
  }

  public String getTypeName() {
    return typeName;
  }

  public Map<String, _FunctionTypes._return_P2_E0<? extends Iterable<E>, ? super Iterable<E>, ? super Boolean>> getSorts() {
    return mySorts;
  }

  public void setSorts(Map<String, _FunctionTypes._return_P2_E0<? extends Iterable<E>, ? super Iterable<E>, ? super Boolean>> value) {
    mySorts = value;
  }

  public List<String> getPrimaryFields() {
    return myPrimaryFields;
  }

  /**
   * Replaces the list outright; addPrimaryField then appends to whatever list was set here.
   */
  public void setPrimaryFields(List<String> value) {
    myPrimaryFields = value;
  }

  public Map<String, List<FieldCase<?, E>>> getFieldCases() {
    return myFieldCases;
  }

  /**
   * Private, so field cases can only be added through addFieldCaseFactory.
   */
  private void setFieldCases(Map<String, List<FieldCase<?, E>>> value) {
    myFieldCases = value;
  }

  public Map<String, List<TupleCase<E>>> getTupleCases() {
    return myTupleCases;
  }

  private void setTupleCases(Map<String, List<TupleCase<E>>> value) {
    myTupleCases = value;
  }
}
