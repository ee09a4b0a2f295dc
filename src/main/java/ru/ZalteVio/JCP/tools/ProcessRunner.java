package ru.ZalteVio.JCP.tools;

import java.io.ByteArrayOutputStream;

/**
 * Обертка для запуска внешних программ.
 */
public class ProcessRunner implements Runnable {

	/** Таймаут по умолчанию */
	public static final int DEFAULT_TIMEOUT_MS = 1000;
	/** Период спячки при ожидании результатов */
	public static final int POLL_INTERVAL_MS = 20;

	/** Признак завершения */
	private volatile boolean finished = false;

	/** Вывод программы */
	private ByteArrayOutputStream output = new ByteArrayOutputStream();

	/** Чтение stdout */
	private StreamPumper stdout = null;

	/** Чтение stderr */
	private StreamPumper stderr = null;

	/** Строка запуска */
	public final String command;

	private volatile Exception error = null;

	/** Запущенный процесс */
	private volatile Process process = null;

	/**
	 * Both streams are read into one shared buffer, so stdout and stderr may interleave; daemon
	 * threads do not keep the JVM alive.
	 */
	private void startReaders(Process p) {
		stdout = new StreamPumper(p.getInputStream(), output);
		stderr = new StreamPumper(p.getErrorStream(), output);
		Thread stdoutT = new Thread(stdout);
		stdoutT.setDaemon(true);
		Thread stderrT = new Thread(stderr);
		stderrT.setDaemon(true);
		stdoutT.start();
		stderrT.start();
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * Запуск с таймаутом по умолчанию 1000 мс.
	 * @see #execute(String, int)
	 */
	public static byte[] execute(String cmdLine) throws InterruptedException {
		return execute(cmdLine, DEFAULT_TIMEOUT_MS);
	}

	/**
	 * Запуск программы с выполнением заданной командной строки с заданным таймаутом.
	 *
	 * @param cmdLine		Исполняемая командная строка
	 * @param timeoutMs		Таймаут выполнения команды в мс.
	 * @return				Вывод исполняемой программы
	 * @throws InterruptedException Если не удалось исполнить программу.
	 */
	public static byte[] execute(String cmdLine, int timeoutMs)
		throws InterruptedException
	{
		// The process runs on a daemon thread while this thread polls every POLL_INTERVAL_MS until
		// it finishes or the timeout passes.
		ProcessRunner cup = new ProcessRunner(cmdLine);
		Thread runner = new Thread(cup);
		runner.setDaemon(true);
		long endTime = System.currentTimeMillis()+timeoutMs;
		runner.start();
		do {
			try {
				// Interrupts during the wait are ignored so the timeout still applies.
				Thread.sleep(POLL_INTERVAL_MS);
			} catch (InterruptedException e) {
			}
		} while (!cup.isFinished() && endTime > System.currentTimeMillis());
		// Rethrows any error from starting or waiting on the process, or from the reader threads,
		// before the timeout is checked.
		cup.joinReaders();
		if (!cup.isFinished()) {
			Process p = cup.process;
			if (p != null)
				p.destroy();
			throw new InterruptedException("Timeout exhausted");
		}
		return cup.getOutput();
	}

	/**
	 * СОздать обертку для запуска программы.
	 *
	 * @param cmdLine	Исполняемая командная строка
	 */
	public ProcessRunner(String cmdLine) {
		command = cmdLine;
	}

	/** Дождаться завершения работы потоков-readers. */
	public void joinReaders() {
		try {
			if (error != null)
				throw error;
			stdout.rethrowError();
			stderr.rethrowError();
		} catch (Throwable t) {
			// Lets checked exceptions pass through a method that declares none.
			throw ProcessRunner.<RuntimeException>sneakyThrow(t);
		}
	}

	/** Пробрасывает исключение без объявления в сигнатуре. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}

	/** Возвращает захваченный вывод */
	public byte[] getOutput() {
		// May hold only part of the output if the readers have not yet drained the streams.
		return output.toByteArray();
	}

	public void run() {
		try {
			Runtime rt = Runtime.getRuntime();
			Process p = rt.exec(command);
			process = p;
			startReaders(p);
			p.waitFor();
		} catch (Exception e) {
			error = e;
		}
		// Set even after a failure, so the caller stops polling and reports the stored error.
		finished = true;
	}

}
