package ru.ZalteVio.JCP.tools;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;

public class Benchmark {

  /**
   * Задает, выводить докладывать ли об текущей фазе теста
   */
  public boolean enabled = true;
  
  /**
   * Буфер записи логов о состоянии теста
   */
  public ByteArrayOutputStream buffer = null;
  
  /**
   * Печатающий в буфер поток
   */
  public PrintStream printer = null;
  
  
  /**
   * Выполняемый код теста
   */
  private final Runnable task;
  
  
  /**
   * Конструктор
   */
  public Benchmark(Runnable task){
    // task must not be null: execute would throw NullPointerException, which is caught and logged.
    super();
    this.task = task;
  }
  
    
  /** Создает новый буфер записи и новый печатающий поток для новой фазы теста */
  public void reset(){
    // Each call drops the earlier buffer, so getOutput only returns what was logged after the last
    // reset.
    buffer = new ByteArrayOutputStream();
    printer = new PrintStream(buffer);
  }
  
  
  /**
   * Пустой обработчик повтора теста
   */
  public void onTick(int i){
    
  }
  
    /** Кодировка строк */
    private static final String ENCODING = "UTF-8";
    /** Конец строки */
    private static final String NEWLINE = "\n";  
    
      public Benchmark(String className, String methodName){
    super();
    
    Class c = null;
    try {
      c = Class.forName(className);
    } catch (ClassNotFoundException ex) {
      // Errors here are logged before any reset, so they reach the buffer only if printer was
      // already set.
      logError(ex);
    }
    
    java.lang.reflect.Method m = null;
    if(c!= null){
      try {
        m = c.getDeclaredMethod(methodName);
      } catch (NoSuchMethodException ex) {
        logError(ex);
      }
    }
    
    if(m != null){
      task = new MethodRunnable(this, m);      
    }else{
      // Without a class or a no-argument method, the task stays null and each run only logs the
      // resulting exception.
      task = null;
      
    }
    
    
  }
  
  /**
   * Runs the task count times on this thread and logs the total time in milliseconds.
   */
  public void benchmark(int count){
    
    long start = System.currentTimeMillis();
    
    for(int i=0; i<count; i++){
      execute();
    }
    
    long time = System.currentTimeMillis() - start;
    log("Time:" + time);
  }
  
  
  /**
   * @return Вывод из буфера записи логов о состоянии теста
   */
  public byte [] getOutput(){
    // Null until reset has been called.
    if(buffer == null)
      return null;
    return buffer.toByteArray();
  }
  
  
  /**
   * Starts threadCount workers each running count times, polls every 100 ms until all report
   * finished, then logs the wall time.
   */
  public void runThreads(int threadCount, int count){
    long start = System.currentTimeMillis();
        
    BenchmarkWorker[] thrds = new BenchmarkWorker[threadCount];
    for(int i=0; i<threadCount; i++){
      thrds[i] = new BenchmarkWorker(this, i, count);
    }
    
    for(int i=0; i<threadCount; i++){
      thrds[i].launch();
    }
        
    // Lazy Wait
    int i;
    do{
      try {
        // Interrupts are swallowed and polling simply goes on.
        Thread.sleep(100);
      } catch (InterruptedException ex) {        
      }
      
      i=0;
      // Stops at the first unfinished worker and checks again on the next pass.
      while(i<threadCount && thrds[i].finished)
        i++;
              
    }while(i!=threadCount);
    
    long time = System.currentTimeMillis() - start;
    log("Time:" + time);
  }
  
  public void logError(Exception ex){
    log(ex.toString());
    
    if(printer != null)
        ex.printStackTrace(printer);
    
  }
  
  public void log(String s){
    if(enabled)//вывод
      System.out.println(s);
    if(printer != null)//запись в буфер
      printer.println(s);
  }
  
  
  // Однопоточный запуск теста
  public void runOnce(){
    execute();
  }
      
  /**
   * Выполняется при однопоточном и многопоточном запуске теста
   */
  public void execute(){
    
    try{
      // Only Exception is caught; an Error thrown by the task reaches the caller.
      task.run();
    }catch(Exception ex){
      log(ex.toString());
    }
  }
  
}
