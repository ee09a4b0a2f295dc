package ru.ZalteVio.JCP.tools;

/**
 * Класс. Хранит единственный экземпляр Starter
 */
class StarterHolder {

  /**
   * Created once when the class is first loaded, so every caller shares this Starter.
   */
  private static final Starter INSTANCE = new Starter(null);

  public static Starter getStarter() {
    return INSTANCE;
  }

  /**
   * Прячем конструктор от создания других экземпляров
   */
  private StarterHolder() {
    super();
  }
}
